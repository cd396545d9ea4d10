/*
 * Selection listener for a button or menu item: each selection event asks the owning
 * RoomDetailsEditor to add a layout, and the event itself is ignored.
 */
package com.dalrovia.droidcontrol.config.editor.parts.profilestruct;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class CreateSelectionListener extends SelectionAdapter {
  private RoomDetailsEditor editor;

  CreateSelectionListener(final RoomDetailsEditor editor) {
    this.editor = editor;
  }

  @Override
  public final void widgetSelected( final SelectionEvent event ) {
    editor.addLayout();
  }
}
