package com.dalrovia.droidcontrol.config.editor.dialogs;

import com.dalrovia.droidcontrol.config.device.DeviceInfo;

import org.eclipse.jface.viewers.ColumnLabelProvider;

/**
 * Shows the app version name a device reports, in the app version column.
 */
final class DeviceNameLabelProvider extends ColumnLabelProvider {
	@Override
	public final String getText(Object element) {
		final String appVersionName = ((DeviceInfo) element).getAppVersionName();
		// A device that reports no version shows an empty cell rather than "null".
		return appVersionName == null ? "" : appVersionName; //$NON-NLS-1$
	}
}
