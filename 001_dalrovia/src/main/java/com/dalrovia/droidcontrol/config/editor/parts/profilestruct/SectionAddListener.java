/*
 * On each selection event, asks the owning SectionDetailsEditor to add a room; the event itself is
 * not inspected.
 */
package com.dalrovia.droidcontrol.config.editor.parts.profilestruct;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class SectionAddListener extends SelectionAdapter {
  private SectionDetailsEditor editor;

  SectionAddListener(final SectionDetailsEditor editor) {
    this.editor = editor;
  }

  @Override
  public final void widgetSelected( final SelectionEvent event ) {
    editor.addRoom();
  }
}
