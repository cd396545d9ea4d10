/*
 * Keeps the grid layout editor in step with the entries viewer's selection: it enables the remove
 * button only when something is selected, then refreshes the entry details editor through the
 * editor's observables manager.
 */
package com.dalrovia.droidcontrol.config.editor.parts.profilestruct;

import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;

final class SelectionSyncListener implements ISelectionChangedListener {
    /**
     * Left package-visible so SelectionUpdateTask can reach the editor through its owner.
     */
    ControlsGridLayoutDetailsEditor editor;

    SelectionSyncListener(ControlsGridLayoutDetailsEditor editor) {
        this.editor = editor;
    }

    @Override
    public void selectionChanged(SelectionChangedEvent event) {
        // SWT widgets throw once disposed, so a selection event arriving after teardown returns
        // here without touching the button.
        if (editor.removeButton.isDisposed())
            return;

        IStructuredSelection selection = (IStructuredSelection) event
                .getSelection();
        editor.removeButton.setEnabled(!selection.isEmpty());

        // runAndCollect gathers observables created while the task runs, so the manager can
        // dispose them later along with the rest.
        editor.observablesManager
                .runAndCollect(new SelectionUpdateTask(this, selection));
    }
}
