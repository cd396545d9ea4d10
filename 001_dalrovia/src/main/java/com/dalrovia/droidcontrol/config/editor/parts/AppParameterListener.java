/*
 * Copies each edit of one parameter field into the editor's parameters map under that field's
 * name, where getEntry and later refreshes find it.
 */
package com.dalrovia.droidcontrol.config.editor.parts;

import org.eclipse.core.databinding.observable.value.IValueChangeListener;
import org.eclipse.core.databinding.observable.value.ValueChangeEvent;
import org.eclipse.core.databinding.observable.value.WritableValue;

/**
 * Writes each change of a parameter field into the editor's parameters under its name.
 */
final class AppParameterListener implements IValueChangeListener<String> {

	private OpenExternalAppEditor editor;
	private final WritableValue<String> valueHolder;
	private final String name;

	AppParameterListener(final OpenExternalAppEditor editor, final WritableValue<String> valueHolder,
			final String name) {
		this.editor = editor;
		this.valueHolder = valueHolder;
		this.name = name;
	}

	@Override
	public final void handleValueChange(final ValueChangeEvent<? extends String> event) {
		// Reads the holder, not the event; the entry survives when refresh rebuilds the field for
		// another app.
		editor.parameters.put(name, valueHolder.getValue());
	}
}
