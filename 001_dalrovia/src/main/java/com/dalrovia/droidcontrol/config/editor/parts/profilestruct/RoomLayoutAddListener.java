/*
 * Button listener that, on each selection, asks the RoomLayoutDetailsEditor to add a new entry to
 * its layout table.
 */
package com.dalrovia.droidcontrol.config.editor.parts.profilestruct;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class RoomLayoutAddListener extends SelectionAdapter {

  private RoomLayoutDetailsEditor editor;

  RoomLayoutAddListener(final RoomLayoutDetailsEditor editor) {
    this.editor = editor;
  }

  @Override
  public final void widgetSelected( final SelectionEvent event ) {
    editor.addEntry();
  }
}
