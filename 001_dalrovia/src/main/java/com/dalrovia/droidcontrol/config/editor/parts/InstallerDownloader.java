/*
 * Downloads the editor installer for a given version into a fresh temporary directory and reports
 * progress to the monitor. It then opens the installer with the desktop's default handler and
 * closes the workbench. A download failure is logged and shown to the user through
 * InfoPart.showMessage.
 */
package com.dalrovia.droidcontrol.config.editor.parts;

import com.dalrovia.droidcontrol.config.editor.dnd.EditorUtils;
import com.dalrovia.droidcontrol.config.editor.i18n.Messages;

import java.awt.Desktop;
import java.io.File;
import java.io.IOException;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;

final class InstallerDownloader implements IRunnableWithProgress {
  private final String version;
  InfoPart part;

  public InstallerDownloader(InfoPart part2, String version) {
    this.part = part2;
    this.version = version;
  }

  @Override
  public final void run(IProgressMonitor monitor) {
    File tempInstallerFileOrNull = null;

    File tempDir = EditorUtils.createTempDirectory();
    File file = new File(tempDir, "ayControlEditorSetup.exe");
    String url = String.format("https://app.editor-vendor.example/editor/download/Editor_v%s_Setup.exe", this.version);
    try {
      tempInstallerFileOrNull = InfoPart.downloadFile(monitor, url, file);
    } catch (IOException e) {
      InfoPart.logger.error("Exception while downloading installer update", e);
      this.part.showMessage(Messages.InfoPart_TitleErrorDownloading,
          Messages.InfoPart_MessageErrorDownloading);
    } finally {
      // The temporary directory is only scheduled for removal at JVM exit, because the installer
      // inside it is opened after this block.
      tempDir.deleteOnExit();
    }

    // A null result without an exception ends the method without a message; otherwise the
    // workbench is closed even when opening the installer failed.
    if (tempInstallerFileOrNull != null) {
      try {
        Desktop.getDesktop().open(tempInstallerFileOrNull);
      } catch (IOException e) {
        InfoPart.logger.error("Could not open installer file.", e);
      }

      // asyncExec queues the close on the UI thread and does not block this runnable.
      this.part.shell.getDisplay().asyncExec(new CloseWorkbenchRunnable(this));
    }
  }
}
