/*
 * Opens the edit dialog when an entry row is double-clicked, following the same path as the Edit
 * button but taking the selection from the event rather than from the viewer. A changed result is
 * recorded as a replace command in the part's history.
 */
package com.dalrovia.droidcontrol.config.editor.parts;

import com.dalrovia.droidcontrol.config.EventSequence;
import com.dalrovia.droidcontrol.config.SequenceEntry;
import com.dalrovia.droidcontrol.config.editor.commands.ReplaceElementCommand;

import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.IStructuredSelection;

final class EntryDoubleClickListener implements IDoubleClickListener {

    private EntryListPart parent;

    EntryDoubleClickListener(EntryListPart parent) {
        this.parent = parent;
    }

    @Override
    public final void doubleClick(DoubleClickEvent event) {
        IStructuredSelection selection = (IStructuredSelection) event.getSelection();
        SequenceEntry currentEntry = (SequenceEntry) selection.getFirstElement();
        if(currentEntry != null) {
            // Type of entry
            EventSequence.EntryType type = currentEntry.getEntryType();
            // Get index of current entry before editing
            final int currentEntryIndex = parent.entries.indexOf(currentEntry);
            // Call edit dialog
            SequenceEntry newEntry = parent.createEntryDialog(type, currentEntry, parent.profile, parent.expressions).openForResult();
            // Cancelling the dialog yields null and an unchanged result is equal to the original,
            // so neither creates an undo step; the index captured before the dialog fixes the
            // replacement position.
            if(newEntry != null && !newEntry.equals(currentEntry)) {
                parent.history.execute(new ReplaceElementCommand(parent.entryViewer, parent.entries, newEntry, currentEntryIndex));
            }
        }
    }

}
