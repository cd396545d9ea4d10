/*
 * Button listener that opens the first address selected in the editor's addressesViewer through
 * ProfileConnectionsEditor.editAddress, reading the selection from the viewer rather than from the
 * event.
 */
package com.dalrovia.droidcontrol.config.editor.parts.profiletab;

import com.dalrovia.droidcontrol.config.Address;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Listener for the button that edits the selected address.
 */
final class ConnectionsTreeEditAdapter extends SelectionAdapter {

    private ProfileConnectionsEditor editor;

    ConnectionsTreeEditAdapter(ProfileConnectionsEditor editor) {
        this.editor = editor;
    }

    @Override
    public final void widgetSelected(SelectionEvent e) {
        final IStructuredSelection selection = (IStructuredSelection) editor.addressesViewer.getSelection();
        final Address selected = (Address) selection.getFirstElement();
        // An empty selection gives a null first element and nothing is edited; with several
        // addresses selected, only the first is used.
        if (selected != null) {
            editor.editAddress(selected);
        }
    }
}
