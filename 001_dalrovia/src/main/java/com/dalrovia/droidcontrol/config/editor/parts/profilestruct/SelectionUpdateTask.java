/*
 * Runnable that pushes a viewer selection into the entry details editor, showing a single selected
 * entry within the editor's current grid and otherwise clearing the details.
 */
package com.dalrovia.droidcontrol.config.editor.parts.profilestruct;

import com.dalrovia.droidcontrol.config.layout.GridLayoutEntry;

import org.eclipse.jface.viewers.IStructuredSelection;

final class SelectionUpdateTask implements Runnable {
    private SelectionSyncListener owner;
    private final IStructuredSelection selection;

    SelectionUpdateTask(SelectionSyncListener owner,
            IStructuredSelection selection) {
        this.owner = owner;
        this.selection = selection;
    }

    @Override
    public void run() {
        // Empty and multiple selections both take the else branch and pass null for grid and
        // entry; the single element is cast, so a non-entry element would throw.
        if (selection.size() == 1)
            owner.editor.entryDetailsEditor.updateFromEntry(
                    owner.editor.currentGrid,
                    (GridLayoutEntry) selection.getFirstElement());
        else
            owner.editor.entryDetailsEditor.updateFromEntry(null, null);
    }
}
