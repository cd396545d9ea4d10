package com.dalrovia.droidcontrol.config.editor.dialogs;

import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;

/**
 * Double clicking a device sends the profile to the selected devices, like the transfer button.
 */
final class DeviceDoubleClickListener implements IDoubleClickListener {
	private WifiTransferDialog dialog;

	DeviceDoubleClickListener(WifiTransferDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void doubleClick(DoubleClickEvent event) {
		// The current selection is sent, not only the element that was clicked.
		dialog.transferSelected();
	}
}
