/*
 * Double-click listener for a viewer whose elements are Address objects; it opens the first
 * selected address through ProfileConnectionsEditor.editAddress.
 */
package com.dalrovia.droidcontrol.config.editor.parts.profiletab;

import com.dalrovia.droidcontrol.config.Address;

import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.IStructuredSelection;

/**
 * Edit an address when it is double-clicked and editing is enabled.
 */
final class ConnectionsDoubleClickListener implements IDoubleClickListener {

    private ProfileConnectionsEditor editor;

    ConnectionsDoubleClickListener(ProfileConnectionsEditor editor) {
        this.editor = editor;
    }

    @Override
    public final void doubleClick(DoubleClickEvent event) {
        final IStructuredSelection selection = (IStructuredSelection) event.getSelection();
        final Address selected = (Address) selection.getFirstElement();
        // An empty selection gives a null first element and is ignored; editing also waits for
        // editAddressButton to be enabled, which ConnectionsSelectionListener turns off for
        // non-editable addresses.
        if (selected != null && editor.editAddressButton.isEnabled()) {
            editor.editAddress(selected);
        }
    }
}
