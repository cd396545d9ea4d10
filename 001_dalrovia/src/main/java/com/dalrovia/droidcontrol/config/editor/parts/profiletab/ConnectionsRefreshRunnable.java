/*
 * Runnable whose run method asks ProfileConnectionsEditor to delete the selected addresses, so
 * that deletion can be passed wherever a Runnable is expected.
 */
package com.dalrovia.droidcontrol.config.editor.parts.profiletab;

/**
 * Runnable that deletes the selected addresses.
 */
final class ConnectionsRefreshRunnable implements Runnable {

    private ProfileConnectionsEditor editor;

    ConnectionsRefreshRunnable(ProfileConnectionsEditor editor) {
        this.editor = editor;
    }

    @Override
    public final void run() {
        editor.deleteSelectedAddresses();
    }
}
