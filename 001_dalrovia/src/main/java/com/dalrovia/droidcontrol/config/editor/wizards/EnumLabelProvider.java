package com.dalrovia.droidcontrol.config.editor.wizards;

import com.dalrovia.droidcontrol.config.editor.i18n.Enums;

import org.eclipse.jface.viewers.LabelProvider;

/**
 * Label provider to provide labels for enum values
 * 
 */
final class EnumLabelProvider extends LabelProvider {

	@Override
	public final String getText(Object element) {
		// A null value shows as an empty label rather than failing the cast.
		if (element == null) {
			return ""; //$NON-NLS-1$
		}
		return Enums.getName((Enum<?>) element);
	}

}
