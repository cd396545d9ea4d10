/*
 * Refreshes the dialog's status each time the device table selection changes.
 */
package com.dalrovia.droidcontrol.config.editor.dialogs;

import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;

final class SelectionUpdateListener implements ISelectionChangedListener {

	private WifiTransferDialog dialog;

	SelectionUpdateListener(WifiTransferDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void selectionChanged(SelectionChangedEvent event) {
		dialog.updateStatus();
	}
}
