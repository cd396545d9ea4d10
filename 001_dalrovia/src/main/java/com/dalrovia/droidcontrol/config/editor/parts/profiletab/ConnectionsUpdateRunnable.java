/*
 * Runnable whose run method asks ProfileConnectionsEditor to delete the selected connections, so
 * that deletion can be handed to code that takes a Runnable.
 */
package com.dalrovia.droidcontrol.config.editor.parts.profiletab;

/**
 * Runnable that deletes the selected connections.
 */
final class ConnectionsUpdateRunnable implements Runnable {

    private ProfileConnectionsEditor editor;

    ConnectionsUpdateRunnable(ProfileConnectionsEditor editor) {
        this.editor = editor;
    }

    @Override
    public final void run() {
        editor.deleteSelectedConnections();
    }
}
