/*
 * Whenever an observed protocol value changes, looks up the help context for the new protocol with
 * ProfileConnectionsEditor.helpContextFor and makes it the active editor in the shared state.
 * ConnectionsTableSelectionListener does the same when a connection is selected.
 */
package com.dalrovia.droidcontrol.config.editor.parts.profiletab;

import com.dalrovia.droidcontrol.config.ConnectionConfig;
import com.dalrovia.droidcontrol.config.editor.help.ActivationListener;

import org.eclipse.core.databinding.observable.value.IValueChangeListener;
import org.eclipse.core.databinding.observable.value.ValueChangeEvent;

/**
 * Load the particular editor for each protocol.
 */
final class ProtocolValueChangeListener implements IValueChangeListener<ConnectionConfig.Protocol> {

    private ProfileConnectionsEditor editor;

    ProtocolValueChangeListener(ProfileConnectionsEditor editor) {
        this.editor = editor;
    }

    @Override
    public final void handleValueChange(ValueChangeEvent<? extends ConnectionConfig.Protocol> event) {
        // The value is read from the observable itself rather than from the event's diff, so it is
        // the value current when the listener runs.
        final ConnectionConfig.Protocol selected = event.getObservableValue().getValue();
        final ActivationListener editorLoader = ProfileConnectionsEditor.helpContextFor(selected);
        editor.state.setActiveEditor(editorLoader);
    }
}
