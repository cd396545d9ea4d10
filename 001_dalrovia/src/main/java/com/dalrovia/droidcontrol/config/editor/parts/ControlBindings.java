/*
 * Pushes the current state of three nested observables into two buttons and a ColorChooser, then
 * registers listeners so later changes keep them in step. Each outer observable holds an inner
 * observable that may be null; a null inner value skips that part of the setup and its listener.
 */
package com.dalrovia.droidcontrol.config.editor.parts;

import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.swt.widgets.Button;

public final class ControlBindings {
    final Button primaryButton;

    private final Button secondaryButton;

    private final IObservableValue<IObservableValue<Integer>> countValue;

    private final IObservableValue<IObservableValue<Boolean>> selectedValue;

    private final IObservableValue<IObservableValue<Boolean>> flagValue;

    final ColorChooser owner;

    public ControlBindings(ColorChooser owner,
			    final Button primaryButton, final Button secondaryButton,
			    final IObservableValue<IObservableValue<Integer>> countValue,
			    final IObservableValue<IObservableValue<Boolean>> selectedValue,
			    final IObservableValue<IObservableValue<Boolean>> flagValue) {
	this.owner = owner;
	this.primaryButton = primaryButton;
	this.secondaryButton = secondaryButton;
	this.countValue = countValue;
	this.selectedValue = selectedValue;
	this.flagValue = flagValue;
    }

    public final void bind() {
	// The selection observable is read first because its inner observable, ov1, is also the target
	// handed to both listeners below.
	final IObservableValue<Boolean> ov1 = this.selectedValue.getValue();
	if (ov1 != null) {
	    // The inner value must be non-null here, since it is unboxed to a primitive boolean.
	    final boolean value = ov1.getValue();
	    this.primaryButton.setSelection(value);
	}

	final IObservableValue<Integer> nv1 = this.countValue.getValue();
	if (nv1 != null) {
	    final Integer value = nv1.getValue();
	    this.owner.setColor(value);
	    // Any later non-null count value sets the selection observable ov1 to true.
	    nv1.addChangeListener(new TrueSettingListener(nv1, ov1));
	}

	final IObservableValue<Boolean> bv1 = this.flagValue.getValue();
	if (bv1 != null) {
	    final boolean value = bv1.getValue();
	    // A true flag disables both the primary button and the color picker, and the secondary
	    // button's selection shows the flag itself.
	    this.primaryButton.setEnabled(!value);
	    this.owner.setPickerEnabled(!value);
	    this.secondaryButton.setSelection(bv1.getValue());
	    bv1.addChangeListener(new EnabledSyncListener(this, bv1, ov1));
	}
    }
}
