/*
 * Keeps the slider page's min and max spinners enabled exactly while the address-mode observable
 * is true, so the range inputs follow the toggle that decides whether buildResult builds any
 * expressions.
 */
package com.dalrovia.droidcontrol.config.editor.wizards;

import org.eclipse.core.databinding.observable.value.IValueChangeListener;
import org.eclipse.core.databinding.observable.value.ValueChangeEvent;

final class AddressModeToggleListener implements IValueChangeListener<Boolean> {
    private SliderWizardPage owner;

    AddressModeToggleListener(final SliderWizardPage owner) {
        this.owner = owner;
    }

    @Override
    public void handleValueChange(final ValueChangeEvent<? extends Boolean> event) {
        // The Boolean from the observable is unboxed for each setEnabled call, and the step-size
        // spinner is left to the radio buttons.
        final Boolean enabled = event.getObservableValue().getValue();
        this.owner.minSpinner.setEnabled(enabled);
        this.owner.maxSpinner.setEnabled(enabled);
    }
}
