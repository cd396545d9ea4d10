package com.dalrovia.droidcontrol.config.editor.dialogs;

import com.dalrovia.droidcontrol.config.device.DeviceInfo;
import com.dalrovia.droidcontrol.config.editor.i18n.Enums;

import org.eclipse.jface.viewers.ColumnLabelProvider;

/**
 * Shows the display size a device reports; a manually added device has none and shows an empty
 * cell.
 */
final class DeviceSizeLabelProvider extends ColumnLabelProvider {
	@Override
	public final String getText(Object element) {
		// The reported size is passed on unchanged; no default is substituted here.
		return Enums.getName(((DeviceInfo) element).getDisplaySize());
	}
}
