/*
 * Copies each new string value of an observed value into a target WritableValue;
 * SliderSwitchWizard uses it to mirror the slider page's text to the switch page.
 */
package com.dalrovia.droidcontrol.config.editor.wizards;

import org.eclipse.core.databinding.observable.value.IValueChangeListener;
import org.eclipse.core.databinding.observable.value.ValueChangeEvent;
import org.eclipse.core.databinding.observable.value.WritableValue;

final class SliderValueListener implements IValueChangeListener<String> {
    private final WritableValue target;

    SliderValueListener(WritableValue target) {
        this.target = target;
    }

    @Override
    public void handleValueChange(ValueChangeEvent<? extends String> event) {
        // Reads the source observable itself rather than the event's diff, so the target receives
        // whatever the source holds when the listener runs.
        final String newValue = event.getObservableValue().getValue();
        target.setValue(newValue);
    }
}
