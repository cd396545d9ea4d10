/*
 * Keeps the layout editor's Up, Down and Remove buttons in step with the table selection each time
 * it changes, based on the element's position in the table's input list.
 */
package com.dalrovia.droidcontrol.config.editor.parts.profilestruct;

import org.eclipse.core.databinding.observable.list.WritableList;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import com.dalrovia.droidcontrol.config.layout.PageLayoutComponent;

final class RoomLayoutSelectionListener
  implements ISelectionChangedListener {

  private RoomLayoutDetailsEditor editor;

  RoomLayoutSelectionListener(final RoomLayoutDetailsEditor editor) {
    this.editor = editor;
  }

  @Override
  public final void selectionChanged( final SelectionChangedEvent event ) {
    final IStructuredSelection selection;

    selection = (IStructuredSelection) event.getSelection();
    // Up and Down need exactly one selected element: Up if it is not first and Down if it is not
    // last. In a list of 3, index 0 enables only Down and index 2 only Up.
    if (selection.size() == 1) {
      final PageLayoutComponent layoutElement;

      layoutElement = (PageLayoutComponent) selection.getFirstElement();
      final WritableList input;

      input = (WritableList) editor.table.getInput();
      editor.moveUpButton.setEnabled(input.indexOf(layoutElement) > 0);
      editor.moveDownButton.setEnabled(input.indexOf(layoutElement) < input.size() - 1);
    } else {
      editor.moveUpButton.setEnabled(false);
      editor.moveDownButton.setEnabled(false);
    }
    // Stays enabled for any non-empty selection, including several elements.
    editor.removeButton.setEnabled(!selection.isEmpty());
  }
}
