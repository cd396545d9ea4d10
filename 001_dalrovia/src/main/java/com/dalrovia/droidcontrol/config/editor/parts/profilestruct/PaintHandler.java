package com.dalrovia.droidcontrol.config.editor.parts.profilestruct;

import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;

/**
 * Forwards paint events to the structure viewer.
 * 
 */
final class PaintHandler implements PaintListener {

	private ProfileStructureViewer editor;

	// construction
	
	PaintHandler(ProfileStructureViewer editor) {
		this.editor = editor;
	}

	// PaintListener interface methods
	
	@Override
	public final void paintControl(PaintEvent e) {
		
		// Painting is delegated to the viewer.
		this.editor.paint(e);
	}
}
