package com.dalrovia.droidcontrol.config.editor.parts.profiletab;

import com.dalrovia.droidcontrol.config.control.ControlConfig;
import com.dalrovia.droidcontrol.config.editor.binding.ControlNoteProperty;
import com.dalrovia.droidcontrol.config.editor.i18n.Enums;
import com.dalrovia.droidcontrol.config.editor.util.IndexedComparator;
import com.dalrovia.droidcontrol.config.editor.util.UnknownColumnException;

/**
 * A comparator that sorts controls by type and name.
 * 
 */
final class ControlSortComparator extends IndexedComparator {

	// construction
	
	ControlSortComparator() {
	}
	
	/**
	 * The marker argument is ignored; it only gives this constructor a different signature from
	 * the no-argument one.
	 */
	ControlSortComparator(byte marker) {
		this();
	}
	
	// IndexedComparator methods
	
	@Override
	protected final int compareColumn(int column, Object l, Object r) {
		
		ControlConfig lc = (ControlConfig) l;
		ControlConfig rc = (ControlConfig) r;
		int result;
		
		switch (column) {
			
		// Type sorts by the localised display name, ignoring case, not by enum order.
		case 0: // type
			
			String ltype = Enums.getName(lc.getControlType());
			String rtype = Enums.getName(rc.getControlType());
			
			result = ltype.compareToIgnoreCase(rtype);
			break;

		case 1: // name

			// The name comes from the note property, so a null note would throw in the comparison
			// below.
			String lname = getControlName(lc);
			String rname = getControlName(rc);
			
			result = lname.compareToIgnoreCase(rname);
			break;

		default:

			// Columns other than 0 and 1 throw.
			throw new UnknownColumnException(column);
		}

		return result;
	}

	// methods
	
	private static String getControlName(ControlConfig control) {
		
		return ControlNoteProperty.instance.getValue(control);
	}
}
