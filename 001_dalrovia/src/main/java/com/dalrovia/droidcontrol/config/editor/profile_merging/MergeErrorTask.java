/*
 * Shows a merge failure for the runnable's profile file through the handler's shell;
 * MergeProfileRunnable queues it with Display.asyncExec.
 */
package com.dalrovia.droidcontrol.config.editor.profile_merging;

final class MergeErrorTask implements Runnable {

  private MergeProfileRunnable owner;

  private final Exception error;

  MergeErrorTask(MergeProfileRunnable owner, Exception error) {
    this.owner = owner;
    this.error = error;
  }

  @Override
  public final void run() {
    MergeProfileHandler.reportMergeError(this.owner.handler.shell, this.owner.profileFile, this.error);
  }
}
