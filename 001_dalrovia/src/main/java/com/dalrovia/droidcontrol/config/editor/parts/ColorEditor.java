package com.dalrovia.droidcontrol.config.editor.parts;

import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.swt.widgets.Button;

/**
 * Utility to bind the active and the inactive color: each pair of a checkbox and a color chooser
 * is kept by its own {@link ButtonSelectionBinder}.
 */
public final class ColorEditor {
	/**
	 * One binder per colour. Both are built once and kept for the life of this editor.
	 */
	private final ButtonSelectionBinder activeBinder;
	private final ButtonSelectionBinder inactiveBinder;

	public ColorEditor(Button activeCheckbox, ColorChooser activeChooser,
					   Button inactiveCheckbox, ColorChooser inactiveChooser,
					   IObservableValue<IObservableValue<Integer>> activeColorValue,
					   IObservableValue<IObservableValue<Boolean>> activeSelectionValue,
					   IObservableValue<IObservableValue<Integer>> inactiveColorValue,
					   IObservableValue<IObservableValue<Boolean>> inactiveSelectionValue) {
		// The binder takes the selection before the colour, the reverse of this constructor's
		// order.
		this.activeBinder = new ButtonSelectionBinder(
				activeCheckbox, activeChooser, activeSelectionValue, activeColorValue);
		this.inactiveBinder = new ButtonSelectionBinder(
				inactiveCheckbox, inactiveChooser, inactiveSelectionValue, inactiveColorValue);
	}

	/**
	 * Like {@link ButtonSelectionBinder#update()}, the inner observables are read once for both
	 * colors.
	 */
	public final void update() {
		activeBinder.update();
		inactiveBinder.update();
	}
}
