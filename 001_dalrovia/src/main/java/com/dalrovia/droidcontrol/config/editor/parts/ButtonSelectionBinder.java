/*
 * Pushes the current values of two nested observables onto a button's selection and a color
 * chooser each time update() runs. The outer observables hold the inner ones, so either half is
 * skipped when its inner observable is null. After showing the color, update() hooks a
 * ButtonStateChangeListener onto the inner color value so that a later non-null color sets the
 * selection flag to true.
 */
package com.dalrovia.droidcontrol.config.editor.parts;

import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.swt.widgets.Button;

/**
 * Utility to bind the selection of a button and the value of a color chooser.
 */
public final class ButtonSelectionBinder {
	private final Button button;
	private final ColorChooser colorChooser;
	private final IObservableValue<IObservableValue<Boolean>> selectionValue;
	private final IObservableValue<IObservableValue<Integer>> colorValue;

	public ButtonSelectionBinder(Button button, ColorChooser colorChooser,
								 IObservableValue<IObservableValue<Boolean>> selectionValue,
								 IObservableValue<IObservableValue<Integer>> colorValue) {
		this.button = button;
		this.colorChooser = colorChooser;
		this.colorValue = colorValue;
		this.selectionValue = selectionValue;
	}

	public final void update() {
		IObservableValue<Boolean> selection = selectionValue.getValue();
		if(selection != null) {
			button.setSelection(selection.getValue());
		}

		IObservableValue<Integer> color = colorValue.getValue();
		if(color != null) {
			Integer value = color.getValue();
			colorChooser.setColor(value);
			// Each update() call that finds a color observable adds another listener to it.
			color.addChangeListener(new ButtonStateChangeListener(color, selection));
		}
	}
}
