/*
 * Writes a spinner's page number into the editor's page map state, under the display layout key
 * that the spinner belongs to, whenever its value changes.
 */
package com.dalrovia.droidcontrol.config.editor.parts;

import com.dalrovia.droidcontrol.config.DisplayLayout;

import org.eclipse.core.databinding.observable.value.IValueChangeListener;
import org.eclipse.core.databinding.observable.value.ValueChangeEvent;
import org.eclipse.core.databinding.observable.value.WritableValue;

final class PageMapValueListener implements IValueChangeListener<Integer>{

	private PageMapEditor factory;
	private final WritableValue<Integer> valueHolder;
	private final DisplayLayout layoutKey;
	
	PageMapValueListener(final PageMapEditor factory, final WritableValue<Integer> valueHolder,
			final DisplayLayout layoutKey) {
		this.factory = factory;
		this.valueHolder = valueHolder;
		this.layoutKey = layoutKey;
	}
	
	@Override
	public final void handleValueChange(final ValueChangeEvent<? extends Integer> event) {
		// Reads the held observable rather than the event. put replaces any earlier page stored
		// for the same key.
		final Integer newValue = valueHolder.getValue();
		factory.pageMapState.getPositions().put(layoutKey, newValue);
	}
}
