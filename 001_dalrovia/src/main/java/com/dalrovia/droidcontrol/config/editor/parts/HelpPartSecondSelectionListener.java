/*
 * Selection listener that steps the help part one page forward through HelpPart.navigateForward
 * whenever its widget is selected.
 */
package com.dalrovia.droidcontrol.config.editor.parts;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class HelpPartSecondSelectionListener extends SelectionAdapter {
	private HelpPart helpPart;

	HelpPartSecondSelectionListener(HelpPart helpPart) {
		this.helpPart = helpPart;
	}

	@Override
	public final void widgetSelected(SelectionEvent e) {
		HelpPart.navigateForward(helpPart);
	}
}
