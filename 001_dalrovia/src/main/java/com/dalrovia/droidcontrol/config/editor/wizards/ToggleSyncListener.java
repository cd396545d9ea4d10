/*
 * Keeps two buttons in step with a Boolean observable. When the value changes, the direct button
 * takes the value and the inverted button takes its opposite.
 */
package com.dalrovia.droidcontrol.config.editor.wizards;

import org.eclipse.core.databinding.observable.value.IValueChangeListener;
import org.eclipse.core.databinding.observable.value.ValueChangeEvent;
import org.eclipse.swt.widgets.Button;

final class ToggleSyncListener implements IValueChangeListener<Boolean> {
    private final Button directButton;
    private final Button invertedButton;

    ToggleSyncListener(Button directButton, Button invertedButton) {
        this.directButton = directButton;
        this.invertedButton = invertedButton;
    }

    @Override
    public final void handleValueChange(ValueChangeEvent<? extends Boolean> event) {
        boolean checked = event.getObservableValue().getValue().booleanValue();
        // The buttons are changed only when the direct button differs from the new value. A change
        // that already matches, such as one that started from the buttons, is therefore not
        // written back. A null value throws when it is unboxed.
        if (checked != directButton.getSelection()) {
            directButton.setSelection(checked);
            invertedButton.setSelection(!checked);
        }
    }
}
