/*
 * Keeps the entry buttons in step with the table selection: move and edit need exactly one
 * selected entry, while remove works for any non-empty selection.
 */
package com.dalrovia.droidcontrol.config.editor.parts;

import com.dalrovia.droidcontrol.config.SequenceEntry;

import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;

final class EntryButtonsUpdater implements ISelectionChangedListener {

    private EntryListPart parent;

    EntryButtonsUpdater(EntryListPart parent) {
        this.parent = parent;
    }

    @Override
    public final void selectionChanged(SelectionChangedEvent event) {
        IStructuredSelection selection = (IStructuredSelection) event.getSelection();
        if(selection.size() == 1) {
            SequenceEntry entry = (SequenceEntry) selection.getFirstElement();
            // With three entries, index 0 enables only down, index 2 enables only up, and index 1
            // enables both.
            parent.upButton.setEnabled(parent.entries.indexOf(entry) > 0);
            parent.downButton.setEnabled(parent.entries.indexOf(entry) < parent.entries.size() - 1);
            parent.editButton.setEnabled(true);
        }
        else {
            // An empty selection or a multiple selection disables up, down and edit together.
            parent.upButton.setEnabled(false);
            parent.downButton.setEnabled(false);
            parent.editButton.setEnabled(false);
        }
        parent.removeButton.setEnabled(!selection.isEmpty());
    }

}
