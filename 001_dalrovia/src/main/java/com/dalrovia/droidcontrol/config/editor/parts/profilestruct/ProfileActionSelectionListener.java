/*
 * Selection listener for a button that calls addSection on the ProfileDetailsEditor it was given,
 * ignoring the event's contents.
 */
package com.dalrovia.droidcontrol.config.editor.parts.profilestruct;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Adds a section when the button is selected.
 */
final class ProfileActionSelectionListener extends SelectionAdapter {

	private ProfileDetailsEditor editor;

	ProfileActionSelectionListener(final ProfileDetailsEditor editor) {
		this.editor = editor;
	}

	@Override
	public final void widgetSelected(final SelectionEvent event) {
		// All the work of creating the section is done by the editor.
		editor.addSection();
	}
}
