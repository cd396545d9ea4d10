/*
 * Moves the first selected entry one place up through a move command in the part's history, so the
 * change can be undone.
 */
package com.dalrovia.droidcontrol.config.editor.parts;

import com.dalrovia.droidcontrol.config.SequenceEntry;
import com.dalrovia.droidcontrol.config.editor.commands.MoveElementCommand;

import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class MoveUpListener extends SelectionAdapter {

    private EntryListPart parent;

    MoveUpListener(EntryListPart parent) {
        this.parent = parent;
    }

    @Override
    public final void widgetSelected(SelectionEvent e) {
        StructuredSelection selection = (StructuredSelection) parent.entryViewer.getSelection();
        SequenceEntry entry = (SequenceEntry) selection.getFirstElement();
        if(entry != null) {
            int index = parent.entries.indexOf(entry);
            // Index 0, already first, and -1, not in the list, are ignored; an entry at index 2
            // moves to 1.
            if(index > 0) {
                parent.history.execute(new MoveElementCommand(parent.entryViewer, parent.entries, entry, index - 1));
            }
        }
    }

}
