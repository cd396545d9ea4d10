/*
 * Forwards a double-click in the section editor to its main editor navigation, passing the event's
 * selection unchanged so navigation opens that element.
 */
package com.dalrovia.droidcontrol.config.editor.parts.profilestruct;

import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;

final class SectionDoubleClickListener
  implements IDoubleClickListener {

  private SectionDetailsEditor editor;
  
  SectionDoubleClickListener(final SectionDetailsEditor editor) {
    this.editor = editor;
  }

  @Override
  public final void doubleClick( final DoubleClickEvent event ) {
    editor.mainEditorNavigation.navigateTo(
      event.getSelection() );
  }
}
