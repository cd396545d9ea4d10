/*
 * Labels each category entry with the name from Enums.getName; elements must be enums or the cast
 * fails.
 */
package com.dalrovia.droidcontrol.config.editor.dialogs;

import com.dalrovia.droidcontrol.config.editor.i18n.Enums;

import org.eclipse.jface.viewers.LabelProvider;

final class CategoryLabelProvider extends LabelProvider {
	@Override
	public final String getText(final Object element) {
		return Enums.getName((Enum) element);
	}
}
