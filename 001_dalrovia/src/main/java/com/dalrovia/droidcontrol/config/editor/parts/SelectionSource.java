package com.dalrovia.droidcontrol.config.editor.parts;

import org.eclipse.jface.viewers.ISelection;

/**
 * Interface that handles a selection
 */
public interface SelectionSource extends ValueConsumer {
	
	/**
	 * Accepts the given selection.
	 *
	 * @param selection The selection
	 */
	void accept(ISelection selection);
}
