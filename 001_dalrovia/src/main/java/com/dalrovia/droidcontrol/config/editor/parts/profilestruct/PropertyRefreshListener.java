package com.dalrovia.droidcontrol.config.editor.parts.profilestruct;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * A simple property change listener that refreshes the viewer.
 * 
 */
final class PropertyRefreshListener implements PropertyChangeListener {

	private ProfileStructureViewer editor;

	// construction
	
	PropertyRefreshListener(ProfileStructureViewer editor) {
		this.editor = editor;
	}

	// PropertyChangeListener interface methods
	
	@Override
	public final void propertyChange(PropertyChangeEvent e) {
		
		// Any property change, whatever its name or value, triggers a full refresh of the viewer;
		// the event itself is not inspected.
		this.editor.refresh();
	}
}
