package com.dalrovia.droidcontrol.config.editor.parts.profiletab;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Internal utility class.
 * 
 */
final class RemoveControlListener extends SelectionAdapter {
	private ProfileControlsEditor editor;

	RemoveControlListener(ProfileControlsEditor editor) {
		this.editor = editor;
	}
	
	@Override
	public void widgetSelected(SelectionEvent event) {
		// Opens the dialog that creates controls from addresses; the event carries nothing it uses.
		editor.createControlsFromAddresses();
	}	
}
