/*
 * Supplies each ReplaceAddressRow's new value as the text of a table column; elements must be
 * ReplaceAddressRow.
 */
package com.dalrovia.droidcontrol.config.editor.dialogs;

import org.eclipse.jface.viewers.ColumnLabelProvider;

final class NewAddressLabelProvider extends ColumnLabelProvider {
	@Override
	public final String getText(Object element) {
		return ((ReplaceAddressRow) element).getNewValue();
	}
}
