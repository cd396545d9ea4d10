/*
 * Redraws the chooser's preview whenever the bound observable changes, reading the new value from
 * the event's own observable and passing it to updateImage with the label and size fixed at
 * construction.
 */
package com.dalrovia.droidcontrol.config.editor.parts;

import org.eclipse.core.databinding.observable.value.IValueChangeListener;
import org.eclipse.core.databinding.observable.value.ValueChangeEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

final class IconChooserValueListener implements IValueChangeListener {
	private IconChooser chooser;
	private final Composite composite;
	private final int size;
	private final Label label;

	IconChooserValueListener(IconChooser chooser, Composite composite, int size, Label label) {
		this.chooser = chooser;
		this.composite = composite;
		this.size = size;
		this.label = label;
	}

	/**
	 * The event is untyped, so the value is cast to a raw Enum, which is why the unchecked warning
	 * is suppressed.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public final void handleValueChange(ValueChangeEvent event) {
		chooser.updateImage(composite, size, label, chooser.button, (Enum)event.getObservableValue().getValue());
	}
}
