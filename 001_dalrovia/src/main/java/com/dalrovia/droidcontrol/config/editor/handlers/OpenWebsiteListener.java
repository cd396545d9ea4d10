/*
 * Opens a fixed website address with the system's default program whenever the About dialog's link
 * is selected.
 */
package com.dalrovia.droidcontrol.config.editor.handlers;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.program.Program;

final class OpenWebsiteListener extends SelectionAdapter {
	
	public final void widgetSelected(SelectionEvent e) {
		Program.launch("https://www.vendor.example");
	}
}
