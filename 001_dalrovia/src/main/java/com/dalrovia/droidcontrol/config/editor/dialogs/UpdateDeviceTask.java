/*
 * Swaps list entries for a newer DeviceInfo whose id matches, on the UI thread. The list stays
 * unchanged when it is disposed or when no id matches.
 */
package com.dalrovia.droidcontrol.config.editor.dialogs;

import com.dalrovia.droidcontrol.config.device.DeviceInfo;

final class UpdateDeviceTask implements Runnable {

	private DeviceEventDispatcher owner;
	private final DeviceInfo info;

	UpdateDeviceTask(DeviceEventDispatcher owner, DeviceInfo info) {
		this.owner = owner;
		this.info = info;
	}

	@Override
	public final void run() {
		WifiTransferDialog dialog = owner.dialog;
		if (dialog.devices.isDisposed()) {
			WifiTransferDialog.LOG.info("Device list disposed. Not updating device info {}.", info);
			return;
		}

		// match existing entries by id
		for (DeviceInfo oldDi : dialog.devices) {
			if (oldDi.getId().equals(info.getId())) {
				WifiTransferDialog.LOG.info("Replacing device info {} with updated info {}", oldDi, info);
				// indexOf finds the old entry again by equality, and set puts the new info at that
				// same position so the row keeps its place.
				dialog.devices.set(dialog.devices.indexOf(oldDi), info);
			}
		}
	}
}
