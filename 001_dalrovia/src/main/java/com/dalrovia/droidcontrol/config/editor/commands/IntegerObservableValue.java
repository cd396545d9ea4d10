package com.dalrovia.droidcontrol.config.editor.commands;

import org.eclipse.core.databinding.observable.Diffs;
import org.eclipse.core.databinding.observable.value.DecoratingObservableValue;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.core.databinding.observable.value.ValueChangeEvent;

/**
 * Shows a 0-based model index (a grid row or column) as the 1-based number the user edits, and
 * writes edits back 0-based.
 */
final class IntegerObservableValue extends DecoratingObservableValue<Integer> {

	IntegerObservableValue(IObservableValue<Integer> decorated) {
		// False: like HistoryObservableValue, the wrapped observable is not disposed along with
		// this decorator.
		super(decorated, false);
	}

	@Override
	public Integer getValue() {
		// A model value of 0 shows as 1.
		return toDisplay(super.getValue());
	}

	/**
	 * Entering 3 stores 2.
	 */
	@Override
	public void setValue(Integer value) {
		// A null value is passed on unchanged.
		super.setValue(value == null ? null : Integer.valueOf(value.intValue() - 1));
	}

	@Override
	protected void handleValueChange(ValueChangeEvent<? extends Integer> event) {
		// The change is reported in the same 1-based numbers that getValue returns.
		fireValueChange(Diffs.createValueDiff(toDisplay(event.diff.getOldValue()), toDisplay(event.diff.getNewValue())));
	}

	private static Integer toDisplay(Integer modelValue) {
		// getValue and the change events both use this conversion, so both report the same
		// numbers.
		return modelValue == null ? null : Integer.valueOf(modelValue.intValue() + 1);
	}
}
