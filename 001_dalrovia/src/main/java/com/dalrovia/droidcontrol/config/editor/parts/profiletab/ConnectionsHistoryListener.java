/*
 * Refreshes both the connections viewer and the addresses viewer of ProfileConnectionsEditor on
 * every history event, whatever its kind, so both tables show the model as it stands after the
 * change.
 */
package com.dalrovia.droidcontrol.config.editor.parts.profiletab;

import com.dalrovia.droidcontrol.config.editor.history.History;
import com.dalrovia.droidcontrol.config.editor.history.HistoryListener;

/**
 * Listens to history changes to refresh the table contents.
 */
final class ConnectionsHistoryListener implements HistoryListener {

    private ProfileConnectionsEditor editor;

    ConnectionsHistoryListener(ProfileConnectionsEditor editor) {
        this.editor = editor;
    }

    @Override
    public final void onEvent(History.Event event) {
        editor.connectionsViewer.refresh();
        editor.addressesViewer.refresh();
    }
}
