/*
 * Labels rooms with the default text of their localized label and a fixed table icon.
 */
package com.dalrovia.droidcontrol.config.editor.label;

import com.dalrovia.droidcontrol.config.Room;
import com.dalrovia.droidcontrol.config.editor.parts.Images;

import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

public class TableLabelProvider extends LabelProvider {

	@Override
	public String getText(Object element) {
		// Elements that are not Rooms fail with a ClassCastException.
		return ((Room) element).getLabel().getDefaultText();
	}

	@Override
	public Image getImage(Object element) {
		return Images.getImage("famfamfam/table.png"); //$NON-NLS-1$
	}
}
