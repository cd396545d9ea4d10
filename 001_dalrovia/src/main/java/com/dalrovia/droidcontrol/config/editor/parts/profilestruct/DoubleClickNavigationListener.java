/*
 * Forwards a viewer double-click to the RoomDetailsEditor's main editor navigation, passing the
 * event's selection unchanged so navigation targets the double-clicked element.
 */
package com.dalrovia.droidcontrol.config.editor.parts.profilestruct;

import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;

final class DoubleClickNavigationListener
  implements IDoubleClickListener {

  private RoomDetailsEditor editor;
  
  DoubleClickNavigationListener(final RoomDetailsEditor editor) {
    this.editor = editor;
  }

  @Override
  public final void doubleClick( final DoubleClickEvent event ) {
    this.editor.mainEditorNavigation.navigateTo( event.getSelection() );
  }
}
