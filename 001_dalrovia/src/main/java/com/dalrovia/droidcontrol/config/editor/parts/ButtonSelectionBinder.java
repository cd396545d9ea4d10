package com.dalrovia.droidcontrol.config.editor.parts;

import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.swt.widgets.Button;

/**
 * Utility to bind the selection of a button and the value of a color chooser.
 */
public final class ButtonSelectionBinder {
	private final Button button;
	private final ColorChooser sizeSetter;
	private final IObservableValue<IObservableValue<Boolean>> selectionValue;
	private final IObservableValue<IObservableValue<Integer>> sizeValue;

	public ButtonSelectionBinder(Button button, ColorChooser sizeSetter,
								 IObservableValue<IObservableValue<Boolean>> selectionValue,
								 IObservableValue<IObservableValue<Integer>> sizeValue) {
		this.button = button;
		this.sizeSetter = sizeSetter;
		this.sizeValue = sizeValue;
		this.selectionValue = selectionValue;
	}

	/**
	 * The current inner observables are read once, so later replacement of the outer values is not
	 * tracked.
	 */
	public final void update() {
		IObservableValue<Boolean> selection = selectionValue.getValue();
		if(selection != null) {
			button.setSelection(selection.getValue());
		}

		IObservableValue<Integer> columnsValue = sizeValue.getValue();
		if(columnsValue != null) {
			Integer value = columnsValue.getValue();
			// A null colour is passed through to the chooser unchanged.
			sizeSetter.setColor(value);
			// This is registered even when selection is null, in which case a later non-null
			// change would fail in the listener.
			columnsValue.addChangeListener(new ButtonStateChangeListener(columnsValue, selection));
		}
	}
}
