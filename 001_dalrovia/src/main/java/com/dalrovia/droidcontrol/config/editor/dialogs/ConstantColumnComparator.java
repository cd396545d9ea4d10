/*
 * Orders rows of the constants table by name (column 0) or by displayed value text (column 1),
 * ignoring case. Any other column index throws UnknownColumnException.
 */
package com.dalrovia.droidcontrol.config.editor.dialogs;

import com.dalrovia.droidcontrol.config.editor.util.IndexedComparator;
import com.dalrovia.droidcontrol.config.editor.util.UnknownColumnException;

/**
 * Used to sort the columns of the constants table.
 */
final class ConstantColumnComparator extends IndexedComparator {

	@Override
	protected final int compareColumn(final int columnIndex, final Object e1, final Object e2) {
		// The casts assume every row is a ConstantEntry; any other element makes them throw
		// ClassCastException.
		final ConstantEntry entry0 = (ConstantEntry) e1;
		final ConstantEntry entry1 = (ConstantEntry) e2;
		switch (columnIndex) {
		case 0:
			return entry0.getName().compareToIgnoreCase(entry1.getName());
		case 1:
			return entry0.getValue().compareToIgnoreCase(entry1.getValue());
		default:
			throw new UnknownColumnException(columnIndex);
		}
	}

}
