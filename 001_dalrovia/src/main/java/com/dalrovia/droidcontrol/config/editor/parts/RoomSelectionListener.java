/*
 * When the combo selection settles, takes the room at the combo's selection index, stores it as
 * the editor's selected room and rebuilds the page map for it.
 */
package com.dalrovia.droidcontrol.config.editor.parts;

import com.dalrovia.droidcontrol.config.Room;

import java.util.ArrayList;

import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;

final class RoomSelectionListener implements ISelectionChangedListener {

	private PageMapEditor factory;
	private final ComboViewer roomCombo;
	private final ArrayList roomList;
	
	RoomSelectionListener(final PageMapEditor factory, final ComboViewer roomCombo, final ArrayList roomList) {
		this.factory = factory;
		this.roomCombo = roomCombo;
		this.roomList = roomList;
	}
	
	@Override
	public final void selectionChanged(SelectionChangedEvent ev) {
		// Works because PageMapEditor builds the combo labels and roomList in the same order.
		int i = roomCombo.getCombo().getSelectionIndex();
		factory.selectedRoom = (Room) roomList.get(i);
		factory.showRoomLayouts(factory.selectedRoom);
	}
}
