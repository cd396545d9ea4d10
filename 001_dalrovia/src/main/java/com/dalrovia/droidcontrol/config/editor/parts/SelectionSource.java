package com.dalrovia.droidcontrol.config.editor.parts;

import org.eclipse.jface.viewers.ISelection;

/**
 * Interface that handles a selection
 */
public interface SelectionSource extends ValueConsumer {
	
	/**
	 * Navigates to the first element of the given selection.
	 *
	 * @param selection The selection
	 */
	void navigateTo(ISelection selection);
}
