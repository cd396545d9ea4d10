/*
 * Picks the orientation for a new room layout whenever the display size changes, writing into the
 * dialog's orientationValue. DeviceLayouts decides which orientations a size supports. The
 * orientation combo is enabled only when both are supported, and then the dialog's isInUse check
 * steers away from an orientation that is already taken.
 */
package com.dalrovia.droidcontrol.config.editor.dialogs;

import com.dalrovia.droidcontrol.config.DisplayOrientation;
import com.dalrovia.droidcontrol.config.DisplaySize;
import com.dalrovia.droidcontrol.config.editor.util.DeviceLayouts;

import org.eclipse.core.databinding.observable.value.IValueChangeListener;
import org.eclipse.core.databinding.observable.value.ValueChangeEvent;
import org.eclipse.swt.widgets.Combo;

final class DisplaySizeChangeListener implements IValueChangeListener<DisplaySize> {
	private NewRoomLayoutDialog dialog;
	private final Combo orientationCombo;

	DisplaySizeChangeListener(NewRoomLayoutDialog newRoomLayoutDialog, Combo combo) {
		dialog = newRoomLayoutDialog;
		orientationCombo = combo;
	}

	@Override
	public final void handleValueChange(ValueChangeEvent<? extends DisplaySize> event) {
		DisplaySize size = dialog.getSize();
		// When one orientation is unsupported, the other is forced and the combo is locked, so the
		// user cannot pick an unsupported pair.
		if (!DeviceLayouts.isSupported(size, DisplayOrientation.PORTRAIT)) {
			dialog.orientationValue.setValue(DisplayOrientation.LANDSCAPE);
			orientationCombo.setEnabled(false);
		} else if (!DeviceLayouts.isSupported(size, DisplayOrientation.LANDSCAPE)) {
			dialog.orientationValue.setValue(DisplayOrientation.PORTRAIT);
			orientationCombo.setEnabled(false);
		} else {
			// Handsets prefer portrait, all other sizes prefer landscape
			boolean handsetSizeSelected = size == DisplaySize.HANDSET_3_2 || size == DisplaySize.HANDSET_16_9
					|| size == DisplaySize.HANDSET_LARGE;
			if (handsetSizeSelected) {
				applyOrientation(size, DisplayOrientation.PORTRAIT, DisplayOrientation.LANDSCAPE);
			} else {
				applyOrientation(size, DisplayOrientation.LANDSCAPE, DisplayOrientation.PORTRAIT);
			}
			orientationCombo.setEnabled(true);
		}
	}

	/**
	 * Sets the preferred orientation if it is not yet in use for this size, otherwise the
	 * alternate if that one is free; when both are in use, orientationValue stays as it was.
	 * Example: a handset size with portrait in use and landscape free ends up landscape.
	 */
	private void applyOrientation(DisplaySize size, DisplayOrientation preferredOrientation, DisplayOrientation alternateOrientation) {
		if (!dialog.isInUse(size, preferredOrientation)) {
			dialog.orientationValue.setValue(preferredOrientation);
		} else if (!dialog.isInUse(size, alternateOrientation)) {
			dialog.orientationValue.setValue(alternateOrientation);
		}
	}
}
