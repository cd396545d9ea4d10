/*
 * Copies each new string value of an observed value into a target WritableValue, exactly as
 * SliderValueListener does; SnapperSwitchWizard uses it to mirror the snapper page's text to the
 * switch page.
 */
package com.dalrovia.droidcontrol.config.editor.wizards;

import org.eclipse.core.databinding.observable.value.IValueChangeListener;
import org.eclipse.core.databinding.observable.value.ValueChangeEvent;
import org.eclipse.core.databinding.observable.value.WritableValue;

final class SnapperValueListener implements IValueChangeListener<String> {
    private final WritableValue target;

    SnapperValueListener(WritableValue target) {
        this.target = target;
    }

    @Override
    public void handleValueChange(ValueChangeEvent<? extends String> event) {
        // Setting the target fires the target's own change listeners when the value differs, so
        // whatever is bound to the switch page's text updates too.
        final String newValue = event.getObservableValue().getValue();
        target.setValue(newValue);
    }
}
