/*
 * Labels enum elements with their name from Enums.getName and falls back to toString for every
 * other element.
 */
package com.dalrovia.droidcontrol.config.editor.parts;

import com.dalrovia.droidcontrol.config.editor.i18n.Enums;

import org.eclipse.jface.viewers.LabelProvider;

final class EnumLabelProvider extends LabelProvider {
	@Override
	public final String getText( final Object element ) {
		final String s;
		if ( element instanceof Enum<?> ) s = Enums.getName( (Enum<?>)element );
		else s = element.toString();
		return s;
	}
}
