/*
 * Button listener that, on each click, asks the ProfileConnectionsEditor it was built with to
 * delete the currently selected connections; it does not read the selection event.
 */
package com.dalrovia.droidcontrol.config.editor.parts.profiletab;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Listener for the button that deletes the selected connections.
 */
final class ConnectionsAddButtonAdapter extends SelectionAdapter {

    private ProfileConnectionsEditor editor;

    ConnectionsAddButtonAdapter(ProfileConnectionsEditor editor) {
        this.editor = editor;
    }

    @Override
    public final void widgetSelected(SelectionEvent e) {
        editor.deleteSelectedConnections();
    }
}
