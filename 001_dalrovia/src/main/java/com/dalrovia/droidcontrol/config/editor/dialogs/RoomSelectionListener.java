/*
 * On every selection change, copies the first selected room into the dialog's selectedRoom field,
 * or null when the selection is empty, then asks the dialog to refresh its validation status.
 */
package com.dalrovia.droidcontrol.config.editor.dialogs;

import com.dalrovia.droidcontrol.config.Room;

import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;

final class RoomSelectionListener implements ISelectionChangedListener {
	private RoomSelectionDialog dialog;

	RoomSelectionListener(RoomSelectionDialog roomSelectionDialog) {
		dialog = roomSelectionDialog;
	}

	@Override
	public final void selectionChanged(SelectionChangedEvent event) {
		IStructuredSelection selection = (IStructuredSelection) event.getSelection();
		dialog.selectedRoom = (Room) selection.getFirstElement();
		dialog.updateStatus();
	}
}
