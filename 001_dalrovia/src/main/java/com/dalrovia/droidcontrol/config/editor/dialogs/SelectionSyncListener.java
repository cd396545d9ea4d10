/*
 * Copies the table selection into the dialog's selectedAddresses list, then asks the dialog to
 * update its status.
 */
package com.dalrovia.droidcontrol.config.editor.dialogs;

import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;

final class SelectionSyncListener implements ISelectionChangedListener {

    private CreateControlsFromAddressesDialog dialog;

    /* package */SelectionSyncListener(CreateControlsFromAddressesDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void selectionChanged(SelectionChangedEvent event) {
        @SuppressWarnings("unchecked") IStructuredSelection selection = (IStructuredSelection) event.getSelection();

        // Update selected address list
        dialog.selectedAddresses.clear();
        // The list is replaced rather than merged, so deselected addresses drop out and an empty
        // selection leaves it empty.
        dialog.selectedAddresses.addAll(selection.toList());

        // The status is recomputed only after the list holds the new selection.
        dialog.updateStatus();
    }

}
