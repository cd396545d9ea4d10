/*
 * Mirrors the address table's selection into the dialog's selectedAddresses, then asks the dialog
 * to revalidate.
 */
package com.dalrovia.droidcontrol.config.editor.dialogs;

import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;

/**
 * Update the address selection status when the table viewer selection changes.
 */
final class SelectionStatusListener implements ISelectionChangedListener {
    private CreateControlsFromAddressesDialog dialog;
    
    SelectionStatusListener(final CreateControlsFromAddressesDialog dialogIn) {
        this.dialog = dialogIn;
    }
    
    public final void selectionChanged(final SelectionChangedEvent event) {
        // Clearing first replaces the old selection instead of appending; an empty selection
        // leaves the list empty, which validate reports as an error.
        dialog.selectedAddresses.clear();
        
        final IStructuredSelection ss = (IStructuredSelection) event.getSelection();
        dialog.selectedAddresses.addAll(ss.toList());
        dialog.updateStatus(); 
    }
}
