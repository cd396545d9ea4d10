/*
 * Runs a profile merge under a progress monitor. By file extension it either extracts a packed
 * profile to a directory and merges that directory, or merges the profile file directly, both
 * through the handler. Parser and I/O failures are not rethrown; they are queued to the display as
 * a MergeErrorTask.
 */
package com.dalrovia.droidcontrol.config.editor.profile_merging;

import com.dalrovia.droidcontrol.config.editor.i18n.Messages;
import com.dalrovia.droidcontrol.config.parser.ProfileParserException;

import java.io.File;
import java.io.IOException;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;

final class MergeProfileRunnable implements IRunnableWithProgress {

  private final String profilePath;

  final File profileFile;

  MergeProfileHandler handler;

  public MergeProfileRunnable(MergeProfileHandler handler, String profilePath, File file) {
    this.handler = handler;
    this.profilePath = profilePath;
    this.profileFile = file;
  }

  @Override
  public final void run(IProgressMonitor monitor) {
    // The total of -1 is IProgressMonitor.UNKNOWN, which gives an indeterminate progress display.
    monitor.beginTask(Messages.MergeProfileHandler_MessageMergingProfile, -1);

    try {
      if (this.profilePath.endsWith(".a3z")) {
        final File profileDir = this.handler.extractProfile(this.profileFile);
        this.handler.parseAndMerge(profileDir);
      } else if (this.profilePath.endsWith(".a3p")) {
        this.handler.parseAndMerge(this.profileFile);
      } else {
        // Any other extension throws IllegalStateException, which the catch below does not handle,
        // so it propagates past monitor.done.
        throw new IllegalStateException();
      }
    } catch (IOException | ProfileParserException e) {
      // asyncExec passes the error report to the display's UI thread, since this method may run on
      // a worker thread.
      this.handler.shell.getDisplay().asyncExec(new MergeErrorTask(this, e));
    }

    monitor.done();
  }
}
