/*
 * Sorts viewer elements so that enums are grouped by their ConfigBackup code; anything else gets
 * category 0, and ViewerComparator orders ties by label.
 */
package com.dalrovia.droidcontrol.config.editor.parts;

import com.dalrovia.droidcontrol.config.editor.util.ConfigBackup;

import org.eclipse.jface.viewers.ViewerComparator;

final class EnumCategoryComparator extends ViewerComparator {
	@Override
	public final int category( final Object element ) {
		final int category;
		if ( element instanceof Enum ) {
			category = ConfigBackup.toCode( (Enum<?>)element );
		} else category = 0;
		return category;
	}
}
