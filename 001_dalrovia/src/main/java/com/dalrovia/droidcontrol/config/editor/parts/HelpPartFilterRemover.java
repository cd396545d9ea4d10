/*
 * Runnable that unregisters the help part's focusFilter from FocusIn events on the help part's
 * display.
 */
package com.dalrovia.droidcontrol.config.editor.parts;

import org.eclipse.swt.SWT;

final class HelpPartFilterRemover implements Runnable {
	private HelpPart helpPart;

	HelpPartFilterRemover(HelpPart helpPart) {
		this.helpPart = helpPart;
	}

	@Override
	public final void run() {
		helpPart.display.removeFilter(SWT.FocusIn, helpPart.focusFilter);
	}
}
