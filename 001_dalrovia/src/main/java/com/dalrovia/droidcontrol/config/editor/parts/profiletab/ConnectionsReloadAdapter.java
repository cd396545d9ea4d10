/*
 * Button listener that, on each click, asks ProfileConnectionsEditor to delete the selected
 * addresses, the same call ConnectionsRefreshRunnable makes; the event is not read.
 */
package com.dalrovia.droidcontrol.config.editor.parts.profiletab;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Listener for the button that deletes the selected addresses.
 */
final class ConnectionsReloadAdapter extends SelectionAdapter {

    private ProfileConnectionsEditor editor;

    ConnectionsReloadAdapter(ProfileConnectionsEditor editor) {
        this.editor = editor;
    }

    @Override
    public final void widgetSelected(SelectionEvent e) {
        editor.deleteSelectedAddresses();
    }
}
