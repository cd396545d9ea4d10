package com.dalrovia.droidcontrol.config.editor.parts.profilestruct;

import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Clears the value of an observable value on button click.
 */
final class ClearValueListener extends SelectionAdapter {


    /** The value to clear. */
    private final IObservableValue value;

    /**
     * Create listener for the given value.
     * @param editor the profile details editor
     * @param selectedValue the value to clear
     */
    ClearValueListener(ProfileDetailsEditor editor, IObservableValue selectedValue) {
        // The editor argument is accepted but not kept.
        this.value = selectedValue;
    }

    /** {@inheritDoc} */
    @Override
    public final void widgetSelected(SelectionEvent e) {
        // Clearing goes through the static helper of the profile details editor.
        ProfileDetailsEditor.clearDefaultRoom(this.value);
    }

}
