/*
 * Language listener that, when a control type is picked, asks the profile controls editor to add a
 * control of that type, with the composite's shell as dialog parent.
 */
package com.dalrovia.droidcontrol.config.editor.parts.profiletab;

import com.dalrovia.droidcontrol.config.control.ControlType;
import com.dalrovia.droidcontrol.config.editor.parts.LanguageListener;

import org.eclipse.swt.widgets.Composite;

/**
 * Internal utility class.
 *
 */
final class ControlTypeChooser implements LanguageListener {
	private ProfileControlsEditor editor;
	private final Composite composite;

	ControlTypeChooser(ProfileControlsEditor editor, Composite composite) {
		this.editor = editor;
		this.composite = composite;
	}
	
	@Override
	public void onSelected(Object type) {
		// The cast assumes the selected value is a ControlType.
		editor.addControl(composite.getShell(), (ControlType) type);
	}	
}
