/*
 * Applies the same test and the same widget updates as SonosUriButtonToggler: the button is
 * enabled and shown only for a SonosAddress with command type SET_URI, and disabled and hidden
 * otherwise.
 */
package com.dalrovia.droidcontrol.config.editor.parts;

import com.dalrovia.droidcontrol.config.SonosAddress;
import com.dalrovia.droidcontrol.config.SonosCommandType;
import com.dalrovia.droidcontrol.config.Address;

import org.eclipse.core.databinding.observable.value.IValueChangeListener;
import org.eclipse.core.databinding.observable.value.ValueChangeEvent;
import org.eclipse.swt.widgets.Button;

/**
 * Value change listener de-/activating a button based on the Sonos command
 * type (SetURI/other).
 */
final class SonosUriVisibilityListener implements IValueChangeListener<Address> {

    private final Button button;

    SonosUriVisibilityListener(Button button) {
        this.button = button;
    }

    @Override
    public final void handleValueChange(ValueChangeEvent<? extends Address> event) {
        Object o = event.getObservableValue().getValue();
        // instanceof is false for null, so clearing the address disables and hides the button.
        boolean enabled = o instanceof SonosAddress && ((SonosAddress) o).getCommandType() == SonosCommandType.SET_URI;
        // Comparing with isEnabled keeps repeated events for the same kind of address from
        // triggering another layout pass.
        if (enabled != button.isEnabled()) {
            button.setEnabled(enabled);
            button.setVisible(enabled);
            button.getParent().layout();
        }
    }
}
