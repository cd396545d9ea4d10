package com.dalrovia.droidcontrol.config.editor.util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerComparator;
import org.eclipse.swt.SWT;

/**
 * Viewer comparator sorting by a list of columns, each ascending or descending.
 * 
 */
public abstract class IndexedComparator extends ViewerComparator {

	/**
	 * Sort order, primary column first; compare falls through to later entries on ties.
	 */
	protected final List<SortEntry> sortColumns = new ArrayList<SortEntry>();

	/**
	 * Default sorts ascending by column 0 only.
	 */
	public IndexedComparator() {
        sortColumns.add(new SortEntry(0, true));
	}
	
	/**
	 * Each column becomes an ascending entry in the given order; an empty list or a negative
	 * column is rejected.
	 */
	public IndexedComparator(int ...columns) {
		if(columns.length == 0)
			throw new IllegalArgumentException();

		for(int column : columns) {
            if(column < 0)
                throw new IllegalArgumentException();

            sortColumns.add(new SortEntry(column, true));
        }
	}
	
	/**
	 * Makes the column the primary sort column. If we're already sorting on this column then reverse the order, otherwise sort ascending.
	 * @param column
	 */
	public void toggleSortColumn(int column) {
		if(column < 0)
			throw new IllegalArgumentException();

		// Toggling the current primary column only flips its direction.
		if (!sortColumns.isEmpty()) {
			SortEntry sortEntry = sortColumns.get(0);
			if (sortEntry.column == column) {
                sortEntry.ascending = !sortEntry.ascending;
				return;
			}
		}

		// Any other column moves to the front ascending; its earlier entry is removed first so it
		// is not listed twice.
		removeSortColumn(column);
		sortColumns.add(0, new SortEntry(column, true));
	}

	private void removeSortColumn(int column) {
		Iterator<SortEntry> i = sortColumns.iterator();
		while(i.hasNext()) {
			if(i.next().column == column) {
				i.remove();
				return;
			}
		}
	}

	/**
	 * @return the primary sort column, or -1 if there is none
	 */
	public final int getPrimarySortColumn() {
		if (sortColumns.isEmpty())
			return -1;
		return sortColumns.get(0).column;
	}

	public final int getSortStyle() {
		// An empty sort list reports ascending.
		return sortColumns.isEmpty() || sortColumns.get(0).ascending ? SWT.UP : SWT.DOWN;
	}

	/**
	 * Compares using the sort entries in order, supporting
	 * ascending/descending order.
	 * 
	 */
	@Override
	public int compare(Viewer viewer, Object o1, Object o2) {
		Iterator<SortEntry> iterator = sortColumns.iterator();
		while(iterator.hasNext()) {
            SortEntry sortEntry = iterator.next();
			int result = compareColumn(sortEntry.column, o1, o2);
			if(result != 0) {
				// Descending negates the ascending result of compareColumn.
				return sortEntry.ascending ? result : -result;
			}
		}
		// Equal in every sort column.
		return 0;
	}

	/**
	 * Compares two elements by the given column, ascending.
	 */
	protected abstract int compareColumn(int column, Object o1, Object o2);
}
