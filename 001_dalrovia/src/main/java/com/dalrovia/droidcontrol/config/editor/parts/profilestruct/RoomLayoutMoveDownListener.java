/*
 * Moves the first page component selected in the editor's table one place down when its button is
 * pressed. With several selected, only the first moves, and an empty selection gives null and does
 * nothing.
 */
package com.dalrovia.droidcontrol.config.editor.parts.profilestruct;

import com.dalrovia.droidcontrol.config.layout.PageLayoutComponent;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class RoomLayoutMoveDownListener extends SelectionAdapter {

  private RoomLayoutDetailsEditor editor;

  RoomLayoutMoveDownListener(final RoomLayoutDetailsEditor editor) {
    this.editor = editor;
  }

  @Override
  public final void widgetSelected( final SelectionEvent event ) {
    final PageLayoutComponent element;

    element = (PageLayoutComponent) ((IStructuredSelection) editor.table.getSelection()).getFirstElement();
    if ( element != null ) {
      editor.moveDown(element);
    }
  }
}
