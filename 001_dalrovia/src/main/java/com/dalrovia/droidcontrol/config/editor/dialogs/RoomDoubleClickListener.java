/*
 * Turns a double-click in the room table straight into OK on the owning dialog, without calling
 * the dialog's validate() first.
 */
package com.dalrovia.droidcontrol.config.editor.dialogs;

import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;

final class RoomDoubleClickListener implements IDoubleClickListener {
	private RoomSelectionDialog dialog;

	RoomDoubleClickListener(RoomSelectionDialog roomSelectionDialog) {
		dialog = roomSelectionDialog;
	}

	@Override
	public final void doubleClick(DoubleClickEvent event) {
		dialog.okPressed();
	}
}
