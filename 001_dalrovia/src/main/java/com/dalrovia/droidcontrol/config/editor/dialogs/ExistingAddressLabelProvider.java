/*
 * Supplies each ReplaceAddressRow's existing value as the text of a table column; every element
 * must be a ReplaceAddressRow.
 */
package com.dalrovia.droidcontrol.config.editor.dialogs;

import org.eclipse.jface.viewers.ColumnLabelProvider;

final class ExistingAddressLabelProvider extends ColumnLabelProvider {
	@Override
	public final String getText(Object element) {
		return ((ReplaceAddressRow) element).getExistingValue();
	}
}
