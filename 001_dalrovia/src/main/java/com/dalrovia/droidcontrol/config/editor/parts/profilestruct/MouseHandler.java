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
		
		this.editor.editSelected();
	}

	@Override
	public final void mouseDown(MouseEvent e) {
		
		// Focus is taken on press so that later key events reach the canvas's key handler.
		this.editor._canvas.setFocus();
		
		this.editor.prepareDrag(e.x, e.y);
	}

	@Override
	public final void mouseUp(MouseEvent e) {
		
		// Command is treated like Ctrl so that the same modifier behaviour applies on macOS.
		boolean ctrl = (e.stateMask & SWT.CTRL) != 0 || (e.stateMask & SWT.COMMAND) != 0;
		boolean shift = (e.stateMask & SWT.SHIFT) != 0;
		
		// Selection is changed on release; mouseDown has only remembered the entries that a drag
		// from there would take.
		this.editor.extendSelection(ctrl, shift, e.x, e.y);
	}
}
