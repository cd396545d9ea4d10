/*
 * Orders rooms by label, then by section label when the labels compare equal; for example, two
 * rooms both named Kitchen are ordered by their sections' labels.
 */
package com.dalrovia.droidcontrol.config.editor.dialogs;

import com.dalrovia.droidcontrol.config.Room;

import java.util.Comparator;

final class RoomComparator implements Comparator {
	@Override
	public final int compare(Object o1, Object o2) {
		Room room1 = (Room) o1;
		Room room2 = (Room) o2;

		// Compare names first
		int result = room1.getLabel().compareText(room2.getLabel());
		// Compare section
		if (result == 0) {
			result = room1.getSection().getLabel().compareText(room2.getSection().getLabel());
		}
		return result;
	}
}
