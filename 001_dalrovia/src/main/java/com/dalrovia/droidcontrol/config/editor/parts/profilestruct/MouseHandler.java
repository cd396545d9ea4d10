package com.dalrovia.droidcontrol.config.editor.parts.profilestruct;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

/**
 * Forwards mouse events to the structure viewer.
 * 
 */
final class MouseHandler extends MouseAdapter {

	private ProfileStructureViewer editor;

	// construction
	
	MouseHandler(ProfileStructureViewer editor) {
		this.editor = editor;
	}

	// MouseAdapter methods
	
	@Override
	public final void mouseDoubleClick(MouseEvent e) {
		
		ProfileStructureViewer.activate(this.editor);
	}

	@Override
	public final void mouseDown(MouseEvent e) {
		
		// Focus is taken on press so that later key events reach the canvas's key handler.
		this.editor.canvas.setFocus();
		
		ProfileStructureViewer.selectAt(this.editor, e.x, e.y);
	}

	@Override
	public final void mouseUp(MouseEvent e) {
		
		// Command is treated like Ctrl so that the same modifier behaviour applies on macOS.
		boolean ctrl = (e.stateMask & SWT.CTRL) != 0 || (e.stateMask & SWT.COMMAND) != 0;
		boolean shift = (e.stateMask & SWT.SHIFT) != 0;
		
		// Selection is extended on release, after mouseDown has already selected the element under
		// the pointer.
		this.editor.extendSelection(ctrl, shift, e.x, e.y);
	}
}
