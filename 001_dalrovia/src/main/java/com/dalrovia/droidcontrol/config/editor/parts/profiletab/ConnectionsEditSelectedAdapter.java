/*
 * Button listener that asks ProfileConnectionsEditor to create a new address for the connection
 * held in its currentConnection field.
 */
package com.dalrovia.droidcontrol.config.editor.parts.profiletab;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Create a new address for the selected connection.
 */
final class ConnectionsEditSelectedAdapter extends SelectionAdapter {

    private ProfileConnectionsEditor editor;

    ConnectionsEditSelectedAdapter(ProfileConnectionsEditor editor) {
        this.editor = editor;
    }

    @Override
    public final void widgetSelected(SelectionEvent e) {
        // ConnectionsTableSelectionListener sets currentConnection to null unless exactly one
        // connection row is selected, so in that case the click is ignored.
        if (editor.currentConnection != null) {
            editor.newAddress(editor.currentConnection);
        }
    }
}
