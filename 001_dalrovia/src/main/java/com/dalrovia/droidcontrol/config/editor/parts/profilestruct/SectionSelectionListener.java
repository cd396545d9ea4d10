/*
 * Keeps the section editor's up, down and remove buttons in step with the rooms viewer selection,
 * based on the room's position in the viewer's input list.
 */
package com.dalrovia.droidcontrol.config.editor.parts.profilestruct;

import com.dalrovia.droidcontrol.config.Room;

import org.eclipse.core.databinding.observable.list.WritableList;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;

final class SectionSelectionListener
  implements ISelectionChangedListener {

  private SectionDetailsEditor editor;

  SectionSelectionListener(final SectionDetailsEditor editor) {
    this.editor = editor;
  }

  @Override
  public final void selectionChanged( final SelectionChangedEvent event ) {
    final IStructuredSelection selection;

    selection = (IStructuredSelection) event.getSelection();
    // Up and down need exactly one selected room: up if it is not first and down if it is not
    // last. In a list of 3, index 1 enables both.
    if (selection.size() == 1) {
      final Room room;

      room = (Room) selection.getFirstElement();
      final WritableList input;

      input = (WritableList) editor.roomsViewer.getInput();
      editor.upButton.setEnabled(input.indexOf(room) > 0);
      editor.downButton.setEnabled(input.indexOf(room) < input.size() - 1);
    } else {
      editor.upButton.setEnabled(false);
      editor.downButton.setEnabled(false);
    }
    // Enabled for any non-empty selection, even when up and down are disabled because several
    // rooms are selected.
    editor.removeButton.setEnabled(!selection.isEmpty());
  }
}
