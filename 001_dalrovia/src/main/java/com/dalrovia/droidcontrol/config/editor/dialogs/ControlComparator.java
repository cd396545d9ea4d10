/*
 * Orders ControlSelectionDialog rows by column: 0 compares type display names and 1 compares note
 * text, both ignoring case, while 2 compares the usage ordinals that the dialog's options report
 * for each control.
 */
package com.dalrovia.droidcontrol.config.editor.dialogs;

import com.dalrovia.droidcontrol.config.control.ControlConfig;
import com.dalrovia.droidcontrol.config.editor.binding.ControlNoteProperty;
import com.dalrovia.droidcontrol.config.editor.i18n.Enums;
import com.dalrovia.droidcontrol.config.editor.util.IndexedComparator;
import com.dalrovia.droidcontrol.config.editor.util.UnknownColumnException;

/**
 * Sort order for controls.
 */
final class ControlComparator extends IndexedComparator {
	
	private ControlSelectionDialog dialog;
	
	public ControlComparator(final ControlSelectionDialog dialog) {
		super(2, 0, 1);
		this.dialog = dialog;
	}

	@Override
	protected final int compareColumn(final int columnIndex, final Object object1, final Object object2) {
		final ControlConfig control1 = (ControlConfig) object1;
		final ControlConfig control2 = (ControlConfig) object2;
		switch (columnIndex) {
			case 0: 
				final String type1 = Enums.getName(control1.getControlType());
				final String type2 = Enums.getName(control2.getControlType());
				return type1.compareToIgnoreCase(type2);
			case 1:
				// The name used here is the note property value as read through
				// ControlNoteProperty, not a field read straight off ControlConfig.
				final String name1 = getControlName(control1);
				final String name2 = getControlName(control2);
				return name1.compareToIgnoreCase(name2);
				
			case 2:
				// Subtracting ordinals cannot overflow, since they are small non-negative ints;
				// for example, usages with ordinals 0 and 2 give -2, so the first control sorts
				// earlier.
				return dialog.options.getUsage(control1).ordinal() - dialog.options.getUsage(control2).ordinal();
		}
		// Any index other than 0, 1 or 2 reaches this point and throws instead of returning an
		// arbitrary order.
		throw new UnknownColumnException(columnIndex);
	}	

	private static String getControlName(final ControlConfig control) {
		return ControlNoteProperty.instance.getValue(control);
	}
}
