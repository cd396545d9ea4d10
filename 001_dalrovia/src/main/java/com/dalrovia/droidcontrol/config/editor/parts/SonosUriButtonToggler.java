/*
 * Enables and shows a button only while the observed address is a SonosAddress with command type
 * SET_URI, and disables and hides it for every other address or null.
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
final class SonosUriButtonToggler implements IValueChangeListener<Address> {

    private final Button button;

    SonosUriButtonToggler(Button button) {
        this.button = button;
    }

    @Override
    public final void handleValueChange(ValueChangeEvent<? extends Address> event) {
        Object o = event.getObservableValue().getValue();
        boolean enabled = o instanceof SonosAddress && ((SonosAddress) o).getCommandType() == SonosCommandType.SET_URI;
        // The button's enabled flag doubles as the record of its visibility; widgets change and
        // the parent is relaid out only when the computed state differs from it.
        if (enabled != button.isEnabled()) {
            button.setEnabled(enabled);
            button.setVisible(enabled);
            // Relayout so the parent reflects the changed visibility.
            button.getParent().layout();
        }
    }
}
