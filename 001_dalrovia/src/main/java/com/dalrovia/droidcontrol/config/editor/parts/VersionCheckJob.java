/*
 * Background job that reads the latest editor version from the first line of a web response. If
 * InfoPart.isNewerVersion(current plugin version, latest) returns true, it asks the user about an
 * update on the UI thread and waits for the answer. It then starts the image library check through
 * the same part.
 */
package com.dalrovia.droidcontrol.config.editor.parts;

import com.dalrovia.droidcontrol.config.editor.ProfileEditorPlugin;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;

final class VersionCheckJob extends Job {
  InfoPart part;

  VersionCheckJob(InfoPart part2, String string) {
    super(string);
    this.part = part2;
  }

  protected final IStatus run(IProgressMonitor monitor) {
    URL url = null;
    BufferedReader in = null;
    try {
      url = new URL("https://app.editor-vendor.example/editor/latest");
      HttpURLConnection connection = (HttpURLConnection) url.openConnection();
      in = new BufferedReader(new InputStreamReader(connection.getInputStream()));
      String latestVersion = in.readLine();
      // A null line skips the prompt but still goes on to the image check.
      if (latestVersion != null && InfoPart.isNewerVersion(ProfileEditorPlugin.getVersion(), latestVersion)) {
        this.part.shell.getDisplay().syncExec(
            new UpdateConfirmRunnable(this, latestVersion));
      }

      // This line is reached only when the version fetch succeeds, so a network error also skips
      // the image library check.
      this.part.checkImageLibraryVersion();
    } catch (Exception e) {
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
