package com.dalrovia.droidcontrol.config.editor.parts.profiletab;

import com.dalrovia.droidcontrol.config.editor.help.ActivationListener;

import org.eclipse.core.databinding.observable.value.WritableValue;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;

/**
 * Internal utility class.
 * 
 */
final class ControlSelectionListener implements ISelectionChangedListener { 
	private final WritableValue valueHolder;
	private ProfileControlsEditor editor;

	ControlSelectionListener(ProfileControlsEditor editor, WritableValue valueHolder) {
		this.editor = editor;
		this.valueHolder = valueHolder;
	}
	
	@Override
	public void selectionChanged(SelectionChangedEvent event) {
		// Looks up the details editor mapped to the value holder's current value, not the selection
		// in the event, so help follows the chosen control type. The holder must already hold the
		// new value when this runs.
		editor.state.setActiveEditor((ActivationListener) editor.detailsEditors.get(valueHolder.getValue()));
	}
}
