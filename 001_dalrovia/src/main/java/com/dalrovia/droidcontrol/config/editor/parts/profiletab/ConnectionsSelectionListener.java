/*
 * Selection listener for a viewer of Address objects; it enables the remove and edit address
 * buttons of ProfileConnectionsEditor from the size of the selection and, for a single address,
 * from whether that address is editable.
 */
package com.dalrovia.droidcontrol.config.editor.parts.profiletab;

import com.dalrovia.droidcontrol.config.Address;

import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;

/**
 * Enables or disables the address buttons according to the selection in the addresses table.
 */
final class ConnectionsSelectionListener implements ISelectionChangedListener {

    private ProfileConnectionsEditor editor;

    ConnectionsSelectionListener(ProfileConnectionsEditor editor) {
        this.editor = editor;
    }

    @Override
    public final void selectionChanged(SelectionChangedEvent event) {
        final IStructuredSelection selection = (IStructuredSelection) event.getSelection();

        editor.removeAddressButton.setEnabled(!selection.isEmpty());
        editor.editAddressButton.setEnabled(selection.size() == 1);

        // For a single address, the editability check overrides both earlier settings, so a
        // non-editable address disables remove and edit together. With several addresses selected,
        // remove stays enabled and edit is disabled; an empty selection disables both.
        if (selection.size() == 1) {
            final Address selected = (Address) selection.getFirstElement();
            final boolean editable = ProfileConnectionsEditor.isEditableAddress(selected);
            editor.editAddressButton.setEnabled(editable);
            editor.removeAddressButton.setEnabled(editable);
        }
    }
}
