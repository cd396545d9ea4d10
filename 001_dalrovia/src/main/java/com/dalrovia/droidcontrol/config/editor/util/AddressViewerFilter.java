/*
 * Extends the column comparator with column 4, which sorts addresses by how many controls use
 * them, as counted by the shared usage index. Ties are broken by the name of each address's first
 * control. Columns 0 to 3 are passed to the base comparator.
 */
package com.dalrovia.droidcontrol.config.editor.util;

import com.dalrovia.droidcontrol.config.Address;
import com.dalrovia.droidcontrol.config.editor.binding.ControlNoteProperty;

/**
 * Adds sorting by the controls using an address (column 4)
 *
 */
public final class AddressViewerFilter extends ColumnComparator {

	private final AddressUsageChecker usageIndex;

	public AddressViewerFilter(AddressUsageChecker usageIndex) {
		this.usageIndex = usageIndex;
	}

	@Override
	protected final int compareColumn(int column, Object o1, Object o2) {
		if(column == 4) {
			Address a1 = (Address)o1;
			Address a2 = (Address)o2;

			// An address missing from the index counts as zero controls. For example, if a1 has 2
			// controls and a2 has none, the result is 2.
			int l1 = usageIndex.getControls(a1) == null ? 0 : usageIndex.getControls(a1).size();
			int result = l1 - ( usageIndex.getControls(a2) == null ? 0 : usageIndex.getControls(a2).size());
			// Equal counts with l1 above zero mean both lists are non-empty, so get(0) is valid on
			// each side.
			if(result == 0 && l1 > 0) {
				String ci1 = ControlNoteProperty.instance.getValue(usageIndex.getControls(a1).get(0));
				String ci2 = ControlNoteProperty.instance.getValue(usageIndex.getControls(a2).get(0));
				return ci1.compareToIgnoreCase(ci2);
			}
			return result;
		}

		return super.compareColumn(column, o1, o2);
	}

	@Override
	public final void resetSortState() {
		// Passes column 4, this class's own column, to the base class's sort state restore.
		super.restoreSortState(4);
	}
}
