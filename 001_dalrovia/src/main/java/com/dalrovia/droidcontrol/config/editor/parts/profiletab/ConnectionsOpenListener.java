/*
 * Double-click listener that opens the first selected ConnectionConfig for editing through
 * ProfileConnectionsEditor.editConnection, the same call the connection edit button makes.
 */
package com.dalrovia.droidcontrol.config.editor.parts.profiletab;

import com.dalrovia.droidcontrol.config.ConnectionConfig;

import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.IStructuredSelection;

/**
 * Edit a connection when its row is double clicked.
 */
final class ConnectionsOpenListener implements IDoubleClickListener {

    private ProfileConnectionsEditor editor;

    ConnectionsOpenListener(ProfileConnectionsEditor editor) {
        this.editor = editor;
    }

    @Override
    public final void doubleClick(DoubleClickEvent event) {
        final IStructuredSelection selection = (IStructuredSelection) event.getSelection();
        final ConnectionConfig selected = (ConnectionConfig) selection.getFirstElement();
        // With nothing selected, getFirstElement returns null and the double-click does nothing;
        // no button state is consulted on this path.
        if (selected != null) {
            editor.editConnection(selected);
        }
    }
}
