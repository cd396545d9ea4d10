/*
 * Keeps the primary button and the color picker of a ControlBindings enabled only while the
 * watched Boolean observable is false, and clears the target observable when the flag turns true.
 */
package com.dalrovia.droidcontrol.config.editor.parts;

import org.eclipse.core.databinding.observable.ChangeEvent;
import org.eclipse.core.databinding.observable.IChangeListener;
import org.eclipse.core.databinding.observable.value.IObservableValue;

final class EnabledSyncListener implements IChangeListener {
    private ControlBindings owner;

    private final IObservableValue source;

    private final IObservableValue target;

    EnabledSyncListener(final ControlBindings owner,
	    final IObservableValue source1, final IObservableValue target1) {
	this.owner = owner;
	this.source = source1;
	this.target = target1;
    }

    @Override
    public final void handleChange(final ChangeEvent event) {
        // value is the negated flag; for example, flag true gives value false, which resets the
        // target to false and disables both controls.
        final boolean value = !(Boolean) this.source.getValue();
	if (!value) {
	    this.target.setValue(false);
	}
	this.owner.primaryButton.setEnabled(value);
	this.owner.owner.setPickerEnabled(value);
    }
}
