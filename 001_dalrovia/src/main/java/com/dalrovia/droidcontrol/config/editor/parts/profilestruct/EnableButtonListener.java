/*
 * Keeps a button enabled exactly while an observed room value is non-null, reading the current
 * value on each change.
 */
package com.dalrovia.droidcontrol.config.editor.parts.profilestruct;

import com.dalrovia.droidcontrol.config.Room;

import org.eclipse.core.databinding.observable.value.IValueChangeListener;
import org.eclipse.core.databinding.observable.value.ValueChangeEvent;
import org.eclipse.swt.widgets.Button;

final class EnableButtonListener implements IValueChangeListener<Room> {
	private final Button button;

	EnableButtonListener(Button button) {
		this.button = button;
	}

	@Override
	public final void handleValueChange(ValueChangeEvent<? extends Room> event) {
		Room value = event.getObservableValue().getValue();
		// A cleared value (null) disables the button; any room enables it.
		button.setEnabled(value != null);
	}
}
