/*
 * Rebuilds OpenExternalAppEditor's parameter field each time the chosen app changes, filling it
 * from the values stored by parameter name.
 */
package com.dalrovia.droidcontrol.config.editor.parts;

import com.dalrovia.droidcontrol.config.OpenExternalAppEntry;

import org.eclipse.core.databinding.observable.value.IValueChangeListener;
import org.eclipse.core.databinding.observable.value.ValueChangeEvent;

/**
 * Shows the parameter field of the app chosen in OpenExternalAppEditor's combo.
 */
final class AppChangeListener implements IValueChangeListener<OpenExternalAppEntry.App> {

	private OpenExternalAppEditor editor;

	AppChangeListener(final OpenExternalAppEditor editor) {
		this.editor = editor;
	}

	@Override
	public final void handleValueChange(final ValueChangeEvent<? extends OpenExternalAppEntry.App> event) {
		// The event itself is not read; refresh takes the app from the editor's own value.
		editor.refresh();
	}
}
