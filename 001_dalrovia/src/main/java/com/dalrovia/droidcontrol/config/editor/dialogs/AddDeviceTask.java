/*
 * Adds one discovered device to the dialog's device list on the UI thread. It skips the device
 * when the list is already disposed or already holds an equal entry. When the table had no
 * selection beforehand, the new device gets focus and selection, and the dialog status is
 * refreshed.
 */
package com.dalrovia.droidcontrol.config.editor.dialogs;

import com.dalrovia.droidcontrol.config.device.DeviceInfo;

import org.eclipse.jface.viewers.StructuredSelection;

final class AddDeviceTask implements Runnable {

	private DeviceEventDispatcher owner;
	private final DeviceInfo info;

	AddDeviceTask(DeviceEventDispatcher owner, DeviceInfo info) {
		this.owner = owner;
		this.info = info;
	}

	@Override
	public final void run() {
		WifiTransferDialog dialog = owner.dialog;
		if (dialog.devices.isDisposed()) {
			WifiTransferDialog.LOG.info("Device list disposed. Not adding device info {}.", info);
			return;
		}
		// already in list
		if (dialog.devices.contains(info)) {
			WifiTransferDialog.LOG.info("Device {} already discovered.", info);
			return;
		}
		WifiTransferDialog.LOG.info("Adding device: {}", info);
		// This is read before the add, so it tells whether any row was selected before this device
		// appeared.
		boolean firstDevice = dialog.deviceTable.getSelection().isEmpty();
		dialog.devices.add(info);
		if (firstDevice) {
			// set as selected
			dialog.deviceTable.getTable().setFocus();
			dialog.deviceTable.setSelection(
					new StructuredSelection(info));
		}
		dialog.updateStatus();
	}
}
