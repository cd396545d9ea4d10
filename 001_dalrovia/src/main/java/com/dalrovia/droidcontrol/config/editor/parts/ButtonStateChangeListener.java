/*
 * Change listener that sets a flag observable to true when the observed value changes to anything
 * non-null; a change to null leaves the flag as it was.
 */
package com.dalrovia.droidcontrol.config.editor.parts;

import org.eclipse.core.databinding.observable.ChangeEvent;
import org.eclipse.core.databinding.observable.IChangeListener;
import org.eclipse.core.databinding.observable.value.IObservableValue;

final class ButtonStateChangeListener implements IChangeListener {
	private final IObservableValue observed;
	private final IObservableValue flag;

	ButtonStateChangeListener(IObservableValue observed, IObservableValue flag) {
		this.observed = observed;
		this.flag = flag;
	}

	@Override
	public final void handleChange(ChangeEvent event) {
		if(observed.getValue() != null) {
			flag.setValue(true);
		}
	}
}
