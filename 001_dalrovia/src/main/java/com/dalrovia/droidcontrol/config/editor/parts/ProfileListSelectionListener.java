/*
 * On a selection event, hands the list of entries selected in the EntryListPart to that part's
 * removeEntries method.
 */
package com.dalrovia.droidcontrol.config.editor.parts;

import java.util.List;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class ProfileListSelectionListener extends SelectionAdapter {
  private EntryListPart part;

  ProfileListSelectionListener(EntryListPart part2) {
    this.part = part2;
  }

  @Override
  public final void widgetSelected(SelectionEvent event) {
    List entries = this.part.getSelectedEntries();
    this.part.removeEntries(entries);
  }
}
