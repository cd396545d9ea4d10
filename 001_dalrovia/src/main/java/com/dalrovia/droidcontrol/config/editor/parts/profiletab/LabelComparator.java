/*
 * Orders label items by one of three columns: completeness, context display name ignoring case, or
 * label text via compareText.
 */
package com.dalrovia.droidcontrol.config.editor.parts.profiletab;

import com.dalrovia.droidcontrol.config.editor.i18n.Enums;
import com.dalrovia.droidcontrol.config.editor.util.IndexedComparator;
import com.dalrovia.droidcontrol.config.editor.util.UnknownColumnException;

/**
 * The sort label comparator.
 * 
 */
final class LabelComparator extends IndexedComparator {

	public LabelComparator() {
		
		super(0, 1);
	}

	@Override
	protected final int compareColumn(int column, Object l, Object r) {
		
		LabelItem li = (LabelItem) l;
		LabelItem ri = (LabelItem) r;
		
		int result = 0;
		
		switch (column) {

		case 0: // complete
			
			// Completeness is ordered by its own compareTo.
			result = li.getComplete().compareTo(ri.getComplete());
			break;

		case 1: // context
			
			// Contexts are compared by their display names from Enums, not by the enum's
			// declaration order.
			String lcontext = Enums.getName(li.getContext());
			String rcontext = Enums.getName(ri.getContext());

			result = lcontext.compareToIgnoreCase(rcontext);
			break;

		case 2: // text

			result = li.getLabel().compareText(ri.getLabel());
			break;

		default:

			// Any column other than 0 to 2 throws UnknownColumnException.
			throw new UnknownColumnException(column);
		}

		return result;
	}
}
