/*
 * Forwards a click on the manual-connect button to the dialog's connectManually flow.
 */
package com.dalrovia.droidcontrol.config.editor.dialogs;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class ConnectManuallyListener extends SelectionAdapter {

	private WifiTransferDialog dialog;

	ConnectManuallyListener(WifiTransferDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		dialog.connectManually();
	}
}
