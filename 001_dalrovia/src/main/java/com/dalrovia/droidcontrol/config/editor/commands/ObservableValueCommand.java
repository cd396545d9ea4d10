/*
 * Operation that sets an observable to a new value and can restore the value it held before.
 */
package com.dalrovia.droidcontrol.config.editor.commands;

import com.dalrovia.droidcontrol.config.editor.history.Operation;

import org.eclipse.core.databinding.observable.value.IObservableValue;

public final class ObservableValueCommand<T> implements Operation {

	private final IObservableValue<T> observable;
	private final T newValue;
	private T oldValue;

	public ObservableValueCommand(IObservableValue<T> observable, T newValue) {
		super();
		this.observable = observable;
		this.newValue = newValue;
	}

	@Override
	public final boolean canExecute() {
		// canExecute both captures the old value and applies the new one, so it must run before
		// any undo or redo; it never refuses.
		oldValue = observable.getValue();
		redo();
		return true;
	}

	@Override
	public final void redo() {
		observable.setValue(newValue);
	}

	@Override
	public final void undo() {
		observable.setValue(oldValue);
	}

}
