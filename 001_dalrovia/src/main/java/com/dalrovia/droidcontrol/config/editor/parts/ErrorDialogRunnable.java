/*
 * Opens a modal error dialog on the InfoPart's shell with a fixed title and message; as a Runnable
 * it can be passed to the display's syncExec or asyncExec.
 */
package com.dalrovia.droidcontrol.config.editor.parts;

import org.eclipse.jface.dialogs.MessageDialog;

final class ErrorDialogRunnable implements Runnable {
  private InfoPart part;
  private final String title, message;

  ErrorDialogRunnable(InfoPart part2, String title2, String message) {
    this.part = part2;
    this.title = title2;
    this.message = message;
  }

  @Override
  public final void run() {
    MessageDialog.openError(this.part.shell, this.title, this.message);
  }
}
