/*
 * Button listener that imports addresses into the current connection when its protocol is KNX,
 * casting the connection to KnxConnectionConfig for ProfileConnectionsEditor.importAddresses.
 */
package com.dalrovia.droidcontrol.config.editor.parts.profiletab;

import com.dalrovia.droidcontrol.config.ConnectionConfig;
import com.dalrovia.droidcontrol.config.KnxConnectionConfig;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class KnxConfigAdapter extends SelectionAdapter {

    private ProfileConnectionsEditor editor;

    KnxConfigAdapter(ProfileConnectionsEditor editor) {
        this.editor = editor;
    }

    @Override
    public final void widgetSelected(SelectionEvent e) {
        // currentConnection is dereferenced without a check, so it must be set;
        // ConnectionsTableSelectionListener enables the import button only for a single selected
        // KNX connection.
        if (editor.currentConnection.getProtocol() == ConnectionConfig.Protocol.KNX) {
            editor.importAddresses((KnxConnectionConfig) editor.currentConnection);
        }
    }
}
