/*
 * Forwards a double-click in the layout table to the editor's main editor navigation, passing the
 * event's selection unchanged so navigation opens that element.
 */
package com.dalrovia.droidcontrol.config.editor.parts.profilestruct;

import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;

final class RoomLayoutDoubleClickListener
  implements IDoubleClickListener {

  private RoomLayoutDetailsEditor editor;
  
  RoomLayoutDoubleClickListener(final RoomLayoutDetailsEditor editor) {
    this.editor = editor;
  }
  
  @Override
  public final void doubleClick( final DoubleClickEvent event ) {
    this.editor.mainEditorNavigation.navigateTo( event.getSelection() );
  }
}
