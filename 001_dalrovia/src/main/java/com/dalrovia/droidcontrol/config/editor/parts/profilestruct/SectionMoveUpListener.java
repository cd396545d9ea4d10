/*
 * Moves the first room selected in the rooms viewer one place up through moveRoomUp. Other
 * selected rooms are ignored, and an empty selection gives null and does nothing.
 */
package com.dalrovia.droidcontrol.config.editor.parts.profilestruct;

import com.dalrovia.droidcontrol.config.Room;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class SectionMoveUpListener extends SelectionAdapter {
  private SectionDetailsEditor editor;

  SectionMoveUpListener(final SectionDetailsEditor editor) {
    this.editor = editor;
  }

  @Override
  public final void widgetSelected( final SelectionEvent event ) {
    final Room room;

    room = (Room) ((IStructuredSelection) editor.roomsViewer.getSelection()).getFirstElement();
    if (room != null) {
      editor.moveRoomUp(room);
    }
  }
}
