/*
 * On a selection event from its widget, passes the entry currently selected in the EntryListPart
 * to moveEntryDown; when no entry is selected, nothing happens.
 */
package com.dalrovia.droidcontrol.config.editor.parts;

import com.dalrovia.droidcontrol.config.SequenceEntry;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class ProfileEntrySelectionListener extends SelectionAdapter {
  private EntryListPart part;

  ProfileEntrySelectionListener(EntryListPart part2) {
    this.part = part2;
  }

  @Override
  public final void widgetSelected(SelectionEvent event) {
    SequenceEntry entry = this.part.getSelectedEntry();
    if (entry != null)
      this.part.moveEntryDown(entry);
  }
}
