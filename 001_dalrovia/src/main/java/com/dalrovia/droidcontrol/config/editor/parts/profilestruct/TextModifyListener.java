/*
 * On each edit of the editor's PIN field, passes true to updateFingerprintState when the text is
 * non-empty and false when it is null or empty.
 */
package com.dalrovia.droidcontrol.config.editor.parts.profilestruct;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

final class TextModifyListener
  implements ModifyListener {

  private RoomDetailsEditor editor;

  TextModifyListener(final RoomDetailsEditor editor) {
    this.editor = editor;
  }

  @Override
  public final void modifyText( final ModifyEvent event ) {
    final String pin;

    pin = editor.pinCodeText.getText();
    editor.updateFingerprintState(pin != null && !pin.isEmpty());
  }
}
