/*
 * Keeps the JavaScript address dialog's interval spinner in step with its refresh checkbox.
 * Ticking the box enables the spinner; unticking disables it and writes 0 to the interval, which
 * getResult then stores.
 */
package com.dalrovia.droidcontrol.config.editor.dialogs;

import org.eclipse.core.databinding.observable.value.IValueChangeListener;
import org.eclipse.core.databinding.observable.value.ValueChangeEvent;
import org.eclipse.swt.widgets.Spinner;

final class RefreshIntervalChangeListener implements IValueChangeListener<Boolean> {

    private JavascriptAddressDialog owner;
    private final Spinner spinner;

    RefreshIntervalChangeListener(JavascriptAddressDialog owner, Spinner spinner) {
        this.owner = owner;
        this.spinner = spinner;
    }

    @Override
    public void handleValueChange(ValueChangeEvent<? extends Boolean> event) {
        boolean value = owner.refreshEnabled.getValue();
        if (value)
            spinner.setEnabled(true);
        else {
            spinner.setEnabled(false);
            owner.refreshInterval.setValue(0);
        }

    }
}
