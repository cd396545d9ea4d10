/*
 * On each selection event, tells the owning RoomDetailsEditor to delete its selected layouts; the
 * editor, not the event, decides which layouts those are.
 */
package com.dalrovia.droidcontrol.config.editor.parts.profilestruct;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class DeleteSelectionListener2 extends SelectionAdapter {
  private RoomDetailsEditor editor;

  DeleteSelectionListener2(final RoomDetailsEditor editor) {
    this.editor = editor;
  }

  @Override
  public final void widgetSelected( final SelectionEvent event ) {
    editor.deleteSelectedLayouts();
  }
}
