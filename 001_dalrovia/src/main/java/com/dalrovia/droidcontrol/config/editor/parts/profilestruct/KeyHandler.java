/*
 * Turns key presses on the structure viewer into viewer commands. Arrow keys become a row and
 * column step passed to handleArrowKeys along with the modifier state, Backspace and Delete remove
 * the selection, Return and Insert edit it, and Ctrl+A selects all. Other keys are ignored.
 */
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

		// Command counts as Ctrl, so the same shortcuts work on keyboards where Command takes that
		// role.
		boolean ctrl = (e.stateMask & SWT.CTRL) != 0 || (e.stateMask & SWT.COMMAND) != 0;
		boolean shift = (e.stateMask & SWT.SHIFT) != 0;

		switch (e.keyCode) {

		case SWT.ARROW_RIGHT:
			
			// Steps are given as (row, column): right is (0, 1), and up further down is (-1, 0).
			this.editor.handleArrowKeys(ctrl, shift, 0, 1);
			break;

		case SWT.ARROW_LEFT:

			this.editor.handleArrowKeys(ctrl, shift, 0, -1);
			break;

		case SWT.ARROW_UP:

			this.editor.handleArrowKeys(ctrl, shift, -1, 0);
			break;

		case SWT.ARROW_DOWN:

			this.editor.handleArrowKeys(ctrl, shift, 1, 0);
			break;

		case SWT.BS:
		case SWT.DEL:

			this.editor.removeSelected();
			break;

		case SWT.CR:
		case SWT.INSERT:

			this.editor.editSelected();
			break;

		// A plain 'a' without Ctrl or Command does nothing here.
		case 'a':

			if (ctrl)
				this.editor.selectAll();
			break;
		}
	}
}
