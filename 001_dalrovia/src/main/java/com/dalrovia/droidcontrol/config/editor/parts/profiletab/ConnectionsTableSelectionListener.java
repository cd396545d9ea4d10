/*
 * Keeps ProfileConnectionsEditor's shared fields in step with the connections table selection. It
 * sets currentConnection and addresses, feeds the addresses viewer and enables the connection,
 * import and add-address buttons. For a single connection it also activates the help context for
 * that connection's protocol. Listeners such as ConnectionsEditSelectedAdapter and
 * KnxConfigAdapter later read currentConnection, so this is where that field is kept current.
 */
package com.dalrovia.droidcontrol.config.editor.parts.profiletab;

import com.dalrovia.droidcontrol.config.ConnectionConfig;
import com.dalrovia.droidcontrol.config.editor.help.ActivationListener;

import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;

/**
 * Generally listen to selection on the connections table,
 * but also sets the active editor when a single connection is selected.
 */
final class ConnectionsTableSelectionListener implements ISelectionChangedListener {

    private ProfileConnectionsEditor editor;

    ConnectionsTableSelectionListener(ProfileConnectionsEditor editor) {
        this.editor = editor;
    }

    @Override
    public final void selectionChanged(SelectionChangedEvent event) {

        final IStructuredSelection selection = (IStructuredSelection) event.getSelection();

        editor.editConnectionButton.setEnabled(selection.size() == 1);
        editor.removeConnectionButton.setEnabled(!selection.isEmpty());

        // Only a single selected row becomes the current connection; its addresses come from the
        // observable cache keyed by profile and connection, and import is enabled only when the
        // protocol is KNX.
        if (selection.size() == 1) {
            editor.currentConnection = (ConnectionConfig) selection.getFirstElement();
            editor.importAddressesButton.setEnabled(editor.currentConnection.getProtocol() == ConnectionConfig.Protocol.KNX);
            editor.addresses = editor.observableCache.observeAddresses(editor.profile, editor.currentConnection);

            ActivationListener editorLoader = ProfileConnectionsEditor.helpContextFor(editor.currentConnection.getProtocol());

            editor.state.setActiveEditor(editorLoader);

        } else {
            // With no rows or several rows selected, the current connection and its addresses are
            // cleared, so the addresses viewer below receives null input and import is disabled.
            editor.currentConnection = null;
            editor.addresses = null;
            editor.importAddressesButton.setEnabled(false);
        }

        editor.addressesViewer.setInput(editor.addresses);
        final ConnectionConfig.Protocol protocol = editor.currentConnection == null ? null : editor.currentConnection.getProtocol();
        // Adding an address needs an address list and a protocol whose isAsync is true, which can
        // only hold when exactly one connection is selected.
        editor.addAddressButton.setEnabled(editor.addresses != null && protocol != null && protocol.isAsync());

        // Clear any selection in the addresses viewer.
        editor.addressesViewer.setSelection(StructuredSelection.EMPTY);
    }
}
