/*
 * LanguageListener callback that treats the selected object as a ConnectionConfig.Protocol and
 * asks ProfileConnectionsEditor to add a connection of that protocol.
 */
package com.dalrovia.droidcontrol.config.editor.parts.profiletab;

import com.dalrovia.droidcontrol.config.ConnectionConfig;
import com.dalrovia.droidcontrol.config.editor.parts.LanguageListener;

final class ProtocolChangeCallback implements LanguageListener {

    private ProfileConnectionsEditor editor;

    ProtocolChangeCallback(ProfileConnectionsEditor editor) {
        this.editor = editor;
    }

    @Override
    public final void onSelected(Object protocol) {
        // The cast throws ClassCastException if the object passed is not a Protocol.
        ConnectionConfig.Protocol selected = (ConnectionConfig.Protocol) protocol;
        editor.addConnection(selected);
    }
}
