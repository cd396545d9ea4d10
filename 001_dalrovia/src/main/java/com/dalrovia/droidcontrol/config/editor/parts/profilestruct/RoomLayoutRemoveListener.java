/*
 * Hands every page component selected in the editor's table to removeEntries when its button is
 * pressed. An empty selection is skipped, so removeEntries never receives an empty list from here.
 */
package com.dalrovia.droidcontrol.config.editor.parts.profilestruct;

import com.dalrovia.droidcontrol.config.layout.PageLayoutComponent;

import java.util.List;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class RoomLayoutRemoveListener extends SelectionAdapter {

  private RoomLayoutDetailsEditor editor;

  RoomLayoutRemoveListener(final RoomLayoutDetailsEditor editor) {
    this.editor = editor;
  }

  @Override
  public final void widgetSelected( final SelectionEvent event ) {
    final List<?> elements;

    elements = ((IStructuredSelection) editor.table.getSelection()).toList();
    if ( !elements.isEmpty() ) {
      editor.removeEntries((List<PageLayoutComponent>) elements);
    }
  }
}
