/*
 * Double-clicking a station row confirms the dialog, but only when the dialog's validate() passes,
 * that is when a row is selected, which mirrors the OK button's enabled state.
 */
package com.dalrovia.droidcontrol.config.editor.dialogs;

import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;

final class StationDoubleClickListener implements IDoubleClickListener {
	private RadioStationDialog dialog;

	StationDoubleClickListener(final RadioStationDialog dialog) {
		super();
		this.dialog = dialog;
	}

	@Override
	public final void doubleClick(final DoubleClickEvent event) {
        if (dialog.validate().isOK()) {
            dialog.okPressed();
        }
    }
}
