/*
 * Handles the Edit button of the entry list: it opens the type-specific dialog for the first
 * selected entry and, if the dialog returns a changed entry, records a replace command in the
 * part's history so the change can be undone.
 */
package com.dalrovia.droidcontrol.config.editor.parts;

import com.dalrovia.droidcontrol.config.EventSequence;
import com.dalrovia.droidcontrol.config.SequenceEntry;
import com.dalrovia.droidcontrol.config.editor.commands.ReplaceElementCommand;

import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class EditEntryListener extends SelectionAdapter {

    private EntryListPart parent;

    EditEntryListener(EntryListPart parent) {
        this.parent = parent;
    }

    @Override
    public final void widgetSelected(SelectionEvent e) {
        StructuredSelection selection = (StructuredSelection) parent.entryViewer.getSelection();
        SequenceEntry currentEntry = (SequenceEntry) selection.getFirstElement();
        if(currentEntry != null) {
            // Type of entry
            EventSequence.EntryType type = currentEntry.getEntryType();
            // Get index of current entry before editing
            final int currentEntryIndex = parent.entries.indexOf(currentEntry);
            // Call edit dialog
            SequenceEntry newEntry = parent.createEntryDialog(type, currentEntry, parent.profile, parent.expressions).openForResult();
            // A null result from a cancelled dialog, or an entry equal to the old one, adds
            // nothing to the history; the index was taken before the dialog opened, so the
            // replacement lands where the old entry sat.
            if(newEntry != null && !newEntry.equals(currentEntry)) {
                parent.history.execute(new ReplaceElementCommand(parent.entryViewer, parent.entries, newEntry, currentEntryIndex));
            }
        }
    }

}
