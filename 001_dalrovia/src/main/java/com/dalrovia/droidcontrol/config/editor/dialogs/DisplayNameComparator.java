/*
 * Orders control variable rows by display name with case-sensitive compareTo, whatever the column
 * index. The casts assume every row is a ControlVariableEntry.
 */
package com.dalrovia.droidcontrol.config.editor.dialogs;

import com.dalrovia.droidcontrol.config.editor.util.IndexedComparator;

/**
 * Sorts the control variables by display name.
 */
final class DisplayNameComparator extends IndexedComparator {

	@Override
	protected final int compareColumn(final int columnIndex, final Object e1, final Object e2) {
		return ((ControlVariableEntry) e1).getDisplayName().compareTo(((ControlVariableEntry) e2).getDisplayName());
	}

}
