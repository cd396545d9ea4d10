/*
 * Sorts lazy pages by label with case-sensitive compareTo, ignoring the column index.
 */
package com.dalrovia.droidcontrol.config.editor.dialogs;

import com.dalrovia.droidcontrol.config.editor.util.IndexedComparator;

/**
 * Sorts the pages by label.
 */
final class LabelComparator extends IndexedComparator {

	@Override
	protected final int compareColumn(final int columnIndex, final Object e1, final Object e2) {
		return ((LazyControlPage) e1).getLabel().compareTo(((LazyControlPage) e2).getLabel());
	}

}
