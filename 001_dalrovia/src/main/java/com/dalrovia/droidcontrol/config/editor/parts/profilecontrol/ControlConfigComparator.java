/*
 * Sorts control configurations for a two-column table: column 0 orders by control type and column
 * 1 by label, and any other column index throws UnknownColumnException.
 */
package com.dalrovia.droidcontrol.config.editor.parts.profilecontrol;

import com.dalrovia.droidcontrol.config.control.ControlConfig;
import com.dalrovia.droidcontrol.config.editor.util.IndexedComparator;
import com.dalrovia.droidcontrol.config.editor.util.UnknownColumnException;

final class ControlConfigComparator extends IndexedComparator {

	@Override
	protected final int compareColumn(int column, Object o1, Object o2) {

		ControlConfig control1 = (ControlConfig) o1;
		ControlConfig control2 = (ControlConfig) o2;

		switch (column) {

			// Enum declaration order decides; for example, ordinals 2 and 5 give -3, so the first
			// control sorts earlier.
			case 0:

				// control type
				return control1.getControlType().ordinal() - control2.getControlType().ordinal();

			case 1:

				// label
				return control1.getLabel().compareText(control2.getLabel());

			default:
				throw new UnknownColumnException(column);
		}
	}
}
