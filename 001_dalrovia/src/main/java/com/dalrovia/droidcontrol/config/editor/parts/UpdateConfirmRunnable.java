/*
 * Asks on the UI thread whether to update the editor, with the new version filled into the
 * message. On confirmation it starts the installer download through the version check job's
 * InfoPart; Cancel does nothing.
 */
package com.dalrovia.droidcontrol.config.editor.parts;

import com.dalrovia.droidcontrol.config.editor.i18n.Messages;

import org.eclipse.jface.dialogs.MessageDialog;

final class UpdateConfirmRunnable implements Runnable {
  private VersionCheckJob job;
  private final String version;

  UpdateConfirmRunnable(VersionCheckJob job2, String version2)
  {
    this.job = job2;
    this.version = version2;
  }

  @Override
  public final void run() {
    if (MessageDialog.openConfirm(this.job.part.shell,
        Messages.InfoPart_TitleConfirmUpdateMessageDialog,
        String.format(Messages.InfoPart_MessageConfirmMessageDialog, this.version)))
      this.job.part.downloadInstaller(this.version);
  }
}
