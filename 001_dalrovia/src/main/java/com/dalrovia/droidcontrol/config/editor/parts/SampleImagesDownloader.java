/*
 * Replaces the local image library with the zip archive for a given version. It empties the images
 * directory, downloads the archive into a temporary directory, extracts it into the images
 * directory, records the new version in DebugFlags and reports success. Download or extraction
 * errors are logged and shown through InfoPart.showMessage.
 */
package com.dalrovia.droidcontrol.config.editor.parts;

import com.dalrovia.droidcontrol.config.editor.EditorPaths;
import com.dalrovia.droidcontrol.config.editor.dnd.EditorUtils;
import com.dalrovia.droidcontrol.config.editor.i18n.Messages;
import com.dalrovia.droidcontrol.config.editor.util.DebugFlags;

import java.io.File;
import java.io.IOException;

import net.lingala.zip4j.ZipFile;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;

final class SampleImagesDownloader implements IRunnableWithProgress {
  private final String version;
  private InfoPart part;

  public SampleImagesDownloader(InfoPart part2, String version) {
    this.part = part2;
    this.version = version;
  }

  @Override
  public final void run(IProgressMonitor monitor) {
    ZipFile zipFile = null;
    File tempDir = EditorUtils.createTempDirectory();
    File zipArchive = new File(tempDir, "SampleImages-v"+this.version+".zip");
    File targetDir = EditorPaths.getImagesDir();

    if (targetDir.exists() && targetDir.list().length > 0) {
      // Mark the library as outdated before the old images are removed
      DebugFlags.setImageLibraryVersion("0");
      File[] children;
      int count = (children = targetDir.listFiles()).length;
      // Subdirectories are removed recursively, and plain files are deleted one by one.
      for (int i = 0; i < count; i++) {
        File child = children[i];
        if (child.isDirectory())
          EditorUtils.deleteDirectory(child);
        else {
          child.delete();
        }
      }
    }

    String url = String.format("https://app.editor-vendor.example/editor/images/download/Images-v%s.zip", this.version);
    try {
      // A null download result or a cancel request skips extraction without any message.
      if (InfoPart.downloadFile(monitor, url, zipArchive) != null && !monitor.isCanceled()) {
        monitor.beginTask(Messages.InfoPart_MessageUnpackingImages, -1);
        zipFile = new ZipFile(zipArchive);
        zipFile.extractAll(targetDir.getPath());

        DebugFlags.setImageLibraryVersion(this.version);

        monitor.done();
        this.part.showInfo(Messages.InfoPart_DialogTitleDownloadSuccessful,
            Messages.InfoPart_DialogMessageDownloadSuccessful);
      }
    } catch (IOException e) {
      InfoPart.logger.error("Error while downloading sample images", e);
      this.part.showMessage(Messages.InfoPart_TitleErrorDownloading,
          Messages.InfoPart_MessageErrorDownloading);
    }
    finally {
      tempDir.deleteOnExit();
      // Closing the archive is best effort, and a failure here is ignored.
      if(zipFile != null){
        try {
          zipFile.close();
        } catch (IOException exc) {
        }
      }
    }
  }
}
