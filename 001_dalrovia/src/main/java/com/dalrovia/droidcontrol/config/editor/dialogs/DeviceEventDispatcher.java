/*
 * Receives device added, removed and updated events and turns each into a task queued on the
 * default SWT display with asyncExec. This way the dialog's list and table change only on the UI
 * thread, after the callback has returned.
 */
package com.dalrovia.droidcontrol.config.editor.dialogs;

import com.dalrovia.droidcontrol.config.device.DeviceInfo;

import org.eclipse.swt.widgets.Display;

final class DeviceEventDispatcher implements DeviceListener {
	
	final WifiTransferDialog dialog;
	
	DeviceEventDispatcher(WifiTransferDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onDeviceAdded(DeviceInfo info) {
		Display.getDefault().asyncExec(new AddDeviceTask(this, info));
	}

	@Override
	public final void onDeviceRemoved(DeviceInfo info) {
		Display.getDefault().asyncExec(new RemoveDeviceTask(this, info));
	}

	@Override
	public final void onDeviceUpdated(DeviceInfo info) {
		Display.getDefault().asyncExec(new UpdateDeviceTask(this, info));
	}
}
