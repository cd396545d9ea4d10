package com.dalrovia.droidcontrol.config.editor.parts.profilestruct;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;

/**
 * This traverse listener suppresses certain traversal operations to prevent
 * them from interfering with editor functionality.
 * 
 */
final class TraverseFilter implements TraverseListener {

	/**
	 * Creates the listener.
	 */
	TraverseFilter() {
	}

	// TraverseListener interface methods
	
	public final void keyTraversed(TraverseEvent e) {
		
		// Return and arrow traversal are cancelled so that those keys reach the key handler
		// instead of moving focus out of the canvas; all other traversals proceed.
		switch (e.detail) {

		case SWT.TRAVERSE_RETURN:
		case SWT.TRAVERSE_ARROW_PREVIOUS:
		case SWT.TRAVERSE_ARROW_NEXT:
			
			e.doit = false;
			break;
			
		default:
			e.doit = true;
			break;
		}
	}
}
