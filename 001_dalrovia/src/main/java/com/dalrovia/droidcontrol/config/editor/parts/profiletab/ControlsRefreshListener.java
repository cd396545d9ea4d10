package com.dalrovia.droidcontrol.config.editor.parts.profiletab;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Internal utility class.
 * 
 */
final class ControlsRefreshListener extends SelectionAdapter {
	private ProfileControlsEditor editor;

	ControlsRefreshListener(ProfileControlsEditor editor) {
		this.editor = editor;
	}
	
	@Override
	public void widgetSelected(SelectionEvent event) {
		// Every selection of the remove button removes the selected controls; the event's contents
		// are ignored.
		editor.removeSelected();
	}
}
