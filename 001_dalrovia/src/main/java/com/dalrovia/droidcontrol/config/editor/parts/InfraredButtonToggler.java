/*
 * Enables and shows a button only while the observed address is an InfraredAddress, and disables
 * and hides it for any other address or null.
 */
package com.dalrovia.droidcontrol.config.editor.parts;

import com.dalrovia.droidcontrol.config.InfraredAddress;
import com.dalrovia.droidcontrol.config.Address;

import org.eclipse.core.databinding.observable.value.IValueChangeListener;
import org.eclipse.core.databinding.observable.value.ValueChangeEvent;
import org.eclipse.swt.widgets.Button;

/**
 * Value change listener de-/activating a button based on the address type
 * (infrared or not).
 */
final class InfraredButtonToggler implements IValueChangeListener<Address> {

    private final Button button;

    InfraredButtonToggler(Button button) {
        this.button = button;
    }

    @Override
    public final void handleValueChange(ValueChangeEvent<? extends Address> event) {
        Object o = event.getObservableValue().getValue();
        boolean enabled = o instanceof InfraredAddress;
        // Widgets and layout are touched only when the enabled state actually changes, so repeated
        // events with the same address kind cause no relayout.
        if (enabled != button.isEnabled()) {
            button.setEnabled(enabled);
            button.setVisible(enabled);
            // Relayout so the parent reflects the changed visibility.
            button.getParent().layout();
        }
    }
}
