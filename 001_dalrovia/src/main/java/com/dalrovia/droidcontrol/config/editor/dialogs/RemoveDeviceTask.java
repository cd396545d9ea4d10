/*
 * Removes a device from the dialog's list on the UI thread, unless the list has already been
 * disposed.
 */
package com.dalrovia.droidcontrol.config.editor.dialogs;

import com.dalrovia.droidcontrol.config.device.DeviceInfo;

final class RemoveDeviceTask implements Runnable {
	
	private DeviceEventDispatcher owner;
	private final DeviceInfo info;

	RemoveDeviceTask(DeviceEventDispatcher owner, DeviceInfo info) {
		this.owner = owner;
		this.info = info;
	}

	@Override
	public final void run() {
		
		WifiTransferDialog dialog = owner.dialog;
		if (dialog.devices.isDisposed()) {
			WifiTransferDialog.LOG.info("Device list disposed. Not removing device info {}.", info);
			return;
		}
		WifiTransferDialog.LOG.info("Removing device: {}", info);
		// The removal matches by DeviceInfo equality; when no entry matched, every entry still in
		// the list is logged to show what it held instead.
		boolean contains = dialog.devices.remove(info);
		if (!contains) {
			WifiTransferDialog.LOG.warn("Device list did not contain device info:\n{}\nDevice infos in list:\n", info);
			for (DeviceInfo deviceInfo : dialog.devices) {
				WifiTransferDialog.LOG.warn("\t{}", deviceInfo);
			}
		}
	}
}
