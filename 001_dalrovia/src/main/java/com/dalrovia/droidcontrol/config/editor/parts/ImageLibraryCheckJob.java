/*
 * Background job that reads the latest image library version from the first line of a web response
 * and compares it with the version stored in DebugFlags. With no stored version it offers a first
 * download; otherwise it offers an update when InfoPart.isNewerVersion(stored, latest) returns
 * true. Both prompts run synchronously on the UI thread.
 */
package com.dalrovia.droidcontrol.config.editor.parts;

import com.dalrovia.droidcontrol.config.editor.util.DebugFlags;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;

final class ImageLibraryCheckJob extends Job {
  InfoPart part;

  ImageLibraryCheckJob(InfoPart part2, String string) {
    super(string);
    this.part = part2;
  }

  protected final IStatus run(IProgressMonitor monitor) {
    URL url = null;
    BufferedReader in = null;
    try {
      url = new URL("https://app.editor-vendor.example/editor/images/latest");
      HttpURLConnection connection = (HttpURLConnection) url.openConnection();
      in = new BufferedReader(new InputStreamReader(connection.getInputStream()));
      String imagesVersion = DebugFlags.getImageLibraryVersion();
      String latestVersion = in.readLine();
      // An empty response ends the check without a prompt.
      if (latestVersion == null) return Status.OK_STATUS;

      // No stored version means the image library was never downloaded
      if (imagesVersion == null) {
        // syncExec blocks this job until the user has answered the dialog.
        this.part.shell.getDisplay().syncExec(
            new ImageDownloadConfirmRunnable(this, latestVersion));
      } else {
        if (InfoPart.isNewerVersion(imagesVersion, latestVersion))
          this.part.shell.getDisplay().syncExec(
              new ImageUpdateConfirmRunnable(this, latestVersion));
      }
    } catch (Exception e) {
      // Any failure, from opening the connection to showing the dialogs, is logged at info level,
      // and the job still returns OK.
      InfoPart.logger.info("Could not check most recent ayControl Editor version", e);
    } finally {
      if (in != null) {
        try {
          in.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
    }
    return Status.OK_STATUS;
  }
}
