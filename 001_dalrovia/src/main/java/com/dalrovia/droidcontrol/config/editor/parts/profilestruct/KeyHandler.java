package com.dalrovia.droidcontrol.config.editor.parts.profilestruct;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;

/**
 * Forwards key events to the structure viewer.
 * 
 */
final class KeyHandler extends KeyAdapter {

	private ProfileStructureViewer editor;

	// construction
	
	KeyHandler(ProfileStructureViewer editor) {
		this.editor = editor;
	}

	// KeyAdapter methods
	
	@Override
	public final void keyPressed(KeyEvent e) {

		// Command counts as Ctrl, matching the mouse handler.
		boolean ctrl = (e.stateMask & SWT.CTRL) != 0 || (e.stateMask & SWT.COMMAND) != 0;
		boolean shift = (e.stateMask & SWT.SHIFT) != 0;

		switch (e.keyCode) {

		case SWT.ARROW_RIGHT:
			
			// The last two arguments are a row delta and a column delta, so right is (0, 1) and up
			// is (-1, 0).
			ProfileStructureViewer.moveFocus(this.editor, ctrl, shift, 0, 1);
			break;

		case SWT.ARROW_LEFT:

			ProfileStructureViewer.moveFocus(this.editor, ctrl, shift, 0, -1);
			break;

		case SWT.ARROW_UP:

			ProfileStructureViewer.moveFocus(this.editor, ctrl, shift, -1, 0);
			break;

		case SWT.ARROW_DOWN:

			ProfileStructureViewer.moveFocus(this.editor, ctrl, shift, 1, 0);
			break;

		case SWT.BS:
		case SWT.DEL:

			ProfileStructureViewer.deleteSelected(this.editor);
			break;

		case SWT.CR:
		case SWT.INSERT:

			ProfileStructureViewer.activate(this.editor);
			break;

		case 'a':

			// Only Ctrl or Command plus 'a' selects all; a plain 'a' does nothing.
			if (ctrl)
				ProfileStructureViewer.selectAll(this.editor);
			break;
		}
	}
}
