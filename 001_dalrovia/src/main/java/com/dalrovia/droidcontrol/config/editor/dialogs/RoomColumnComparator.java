package com.dalrovia.droidcontrol.config.editor.dialogs;

import com.dalrovia.droidcontrol.config.Room;
import com.dalrovia.droidcontrol.config.editor.util.IndexedComparator;
import com.dalrovia.droidcontrol.config.editor.util.UnknownColumnException;

/**
 * Orders rooms for column sorting. Column id 0 compares room labels and 1 compares the labels of
 * the rooms' sections, both with compareText; any other id throws UnknownColumnException.
 */
final class RoomColumnComparator extends IndexedComparator {
	@Override
	protected final int compareColumn(int columnId, Object element1, Object element2) {
		int result;
		// Both elements must be Room instances, otherwise the casts throw ClassCastException.
		Room room1 = (Room) element1;
		Room room2 = (Room) element2;

		switch (columnId) {
		case 0:
			result = room1.getLabel().compareText(room2.getLabel());
			break;
		case 1:
			result = room1.getSection().getLabel().compareText(room2.getSection().getLabel());
			break;
		default:
			throw new UnknownColumnException(columnId);
		}

		return result;
	}
}
