/*
 * Sorts AddressData rows by name ignoring case, by address through compareAddress, or by data type
 * with null first. Every change of sort column is saved.
 */
package com.dalrovia.droidcontrol.config.editor.util;

/**
 * Sorts AddressData entries by name, address or data type.
 *
 */
public class SortableTableBase extends PersistedTableViewerComparator {
	@Override
	protected int compareColumn(int column, Object o1, Object o2) {
		AddressData gv1 = (AddressData)o1;
		AddressData gv2 = (AddressData)o2;
		switch (column) {
		case 0:
		{
			return gv1.getName().compareToIgnoreCase(gv2.getName());
		}
		case 1:
		{
				return gv1.getAddress().compareAddress(gv2.getAddress());
		}
		case 2:
		{
			if (gv1.getDataType() == null) {
				// A missing data type sorts before any present one. Two missing types compare
				// equal.
				return gv2.getDataType() == null ? 0 : -1;
			} else if (gv2.getDataType() == null) {
				return 1;
			} else {
				return gv1.getDataType().compareTo(gv2.getDataType());
			}
		}
		default:
			throw new UnknownColumnException(column);
		}
	}

	/**
	 * Saves the sort state after each change.
	 */
	@Override
	public void toggleSortColumn(int column) {
		super.toggleSortColumn(column);
		// The state is saved after the toggle, so what is persisted is the new column order and
		// direction.
		saveSortState();
	}
}
