/*
 * Passes every room selected in the rooms viewer to removeRooms when its button is pressed, and
 * skips the call entirely when the selection is empty.
 */
package com.dalrovia.droidcontrol.config.editor.parts.profilestruct;

import com.dalrovia.droidcontrol.config.Room;

import java.util.List;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class SectionRemoveListener extends SelectionAdapter {
  private SectionDetailsEditor editor;

  SectionRemoveListener(final SectionDetailsEditor editor) {
    this.editor = editor;
  }

  @Override
  public final void widgetSelected( final SelectionEvent event ) {
    final List<?> rooms;

    rooms = ((IStructuredSelection) editor.roomsViewer.getSelection()).toList();
    if (!rooms.isEmpty()) {
      editor.removeRooms((List<Room>) rooms);
    }
  }
}
