/*
 * Enables the RoomDetailsEditor's remove-layout button whenever the viewer selection holds at
 * least one element, and disables it when the selection is empty.
 */
package com.dalrovia.droidcontrol.config.editor.parts.profilestruct;

import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;

final class SelectionEnablerListener
  implements ISelectionChangedListener {

  private RoomDetailsEditor editor;

  SelectionEnablerListener(final RoomDetailsEditor editor) {
    this.editor = editor;
  }

  @Override
  public final void selectionChanged( final SelectionChangedEvent event ) {
    final IStructuredSelection selection;

    selection = (IStructuredSelection) event.getSelection();
    editor.removeLayoutButton.setEnabled(!selection.isEmpty());
  }
}
