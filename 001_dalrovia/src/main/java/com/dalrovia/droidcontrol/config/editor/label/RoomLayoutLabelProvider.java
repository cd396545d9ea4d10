/*
 * Labels room layouts with the names of their size and orientation, and shows a portrait page icon
 * or, for any other orientation, a wide page icon.
 */
package com.dalrovia.droidcontrol.config.editor.label;

import com.dalrovia.droidcontrol.config.DisplayOrientation;
import com.dalrovia.droidcontrol.config.RoomLayout;
import com.dalrovia.droidcontrol.config.editor.i18n.Enums;
import com.dalrovia.droidcontrol.config.editor.i18n.Messages;
import com.dalrovia.droidcontrol.config.editor.parts.Images;

import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

public class RoomLayoutLabelProvider extends LabelProvider {

	@Override
	public String getText(Object element) {
		RoomLayout layout = (RoomLayout) element;
		// The size uses its brief name variant, and both names fill the localized pattern in
		// order, size first.
		return String.format(Messages.RoomLayoutLabelProvider_PatternSizeOrientation,
				Enums.getName(layout.getSize(), "brief"), Enums.getName(layout.getOrientation())); //$NON-NLS-1$
	}

	@Override
	public Image getImage(Object element) {
		// Any orientation other than PORTRAIT gets the wide page icon.
		if (((RoomLayout) element).getOrientation() == DisplayOrientation.PORTRAIT) {
			return Images.getImage("famfamfam/page_white.png"); //$NON-NLS-1$
		}
		return Images.getImage("famfamfam/page_white_width.png"); //$NON-NLS-1$
	}
}
