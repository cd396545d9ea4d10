/*
 * Button listener that reads the selection from the editor's connectionsViewer rather than from
 * the event, and opens the first selected connection through
 * ProfileConnectionsEditor.editConnection.
 */
package com.dalrovia.droidcontrol.config.editor.parts.profiletab;

import com.dalrovia.droidcontrol.config.ConnectionConfig;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Listener for the button that edits the selected connection.
 */
final class ConnectionsEditButtonAdapter extends SelectionAdapter {

    private ProfileConnectionsEditor editor;

    ConnectionsEditButtonAdapter(ProfileConnectionsEditor editor) {
        this.editor = editor;
    }

    @Override
    public final void widgetSelected(SelectionEvent e) {
        final IStructuredSelection selection = (IStructuredSelection) editor.connectionsViewer.getSelection();
        final ConnectionConfig selected = (ConnectionConfig) selection.getFirstElement();
        // An empty selection yields null and nothing is edited; if several rows are selected, only
        // the first is passed on.
        if (selected != null) {
            editor.editConnection(selected);
        }
    }
}
