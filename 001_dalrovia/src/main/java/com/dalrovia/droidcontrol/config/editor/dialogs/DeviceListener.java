/*
 * Callbacks through which device discovery reports devices that appear, disappear or change.
 */
package com.dalrovia.droidcontrol.config.editor.dialogs;

import com.dalrovia.droidcontrol.config.device.DeviceInfo;

public interface DeviceListener {
    public void onDeviceAdded(DeviceInfo device);
    public void onDeviceRemoved(DeviceInfo device);

    public void onDeviceUpdated(DeviceInfo device);
}
