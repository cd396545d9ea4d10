/*
 * Labels each profile with the default text of its localized label and one fixed building icon.
 */
package com.dalrovia.droidcontrol.config.editor.label;

import com.dalrovia.droidcontrol.config.Profile;
import com.dalrovia.droidcontrol.config.editor.parts.Images;

import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

/** Label provider for {@link Profile site configurations}. */
public class SiteLabelProvider extends LabelProvider {

	@Override
	public String getText(Object element) {
		// Elements must be Profiles; any other type fails with a ClassCastException.
		return ((Profile) element).getLabel().getDefaultText();
	}

	@Override
	public Image getImage(Object element) {
		return Images.getImage("famfamfam/building.png"); //$NON-NLS-1$
	}
}
