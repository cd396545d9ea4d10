/*
 * Supplies each ReplaceAddressRow's label as the text of a table column; elements must be
 * ReplaceAddressRow.
 */
package com.dalrovia.droidcontrol.config.editor.dialogs;

import org.eclipse.jface.viewers.ColumnLabelProvider;

final class NameLabelProvider extends ColumnLabelProvider {
	@Override
	public final String getText(Object element) {
		return ((ReplaceAddressRow) element).getLabel();
	}
}
