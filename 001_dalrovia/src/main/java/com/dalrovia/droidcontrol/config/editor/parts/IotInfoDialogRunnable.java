/*
 * Shows the InfoPart_TitleIotInfoDialog dialog only while DebugFlags reports a first start with
 * Iot, then clears that flag so later runs show nothing. The flag is cleared only after the modal
 * dialog has been dismissed.
 */
package com.dalrovia.droidcontrol.config.editor.parts;

import com.dalrovia.droidcontrol.config.editor.i18n.Messages;
import com.dalrovia.droidcontrol.config.editor.util.DebugFlags;

import org.eclipse.jface.dialogs.MessageDialog;

final class IotInfoDialogRunnable implements Runnable {
  private InfoPart part;

  IotInfoDialogRunnable(InfoPart part2) {
    this.part = part2;
  }

  @Override
  public final void run() {
    if (DebugFlags.isFirstStartWithIot()) {
      MessageDialog.openInformation(this.part.shell, Messages.InfoPart_TitleIotInfoDialog,
          Messages.InfoPart_MessageIotInfoDialog);

      DebugFlags.clearFirstStartWithIot();
    }
  }
}
