/*
 * Refreshes the structure viewer each time the control it listens to gains or loses keyboard
 * focus; the instance keeps the viewer passed at construction and calls only its refresh method,
 * ignoring the event's contents.
 */
package com.dalrovia.droidcontrol.config.editor.parts.profilestruct;

import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;

/**
 * A simple refresh listener for focus events.
 * 
 */
final class FocusRefreshListener implements FocusListener {

	private ProfileStructureViewer editor;

	// construction
	
	FocusRefreshListener(ProfileStructureViewer editor) {
		this.editor = editor;
	}

	// FocusListener interface methods
	
	@Override
	public final void focusLost(FocusEvent e) {
		
		this.editor.refresh();
	}

	@Override
	public final void focusGained(FocusEvent e) {
		
		this.editor.refresh();
	}
}
