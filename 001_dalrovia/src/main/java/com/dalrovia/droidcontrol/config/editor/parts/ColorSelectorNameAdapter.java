/*
 * Supplies the accessible name for a color selector by reading the "ColorSelector.Name" entry from
 * the JFace resource strings.
 */
package com.dalrovia.droidcontrol.config.editor.parts;

import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.accessibility.AccessibleAdapter;
import org.eclipse.swt.accessibility.AccessibleEvent;

final class ColorSelectorNameAdapter extends AccessibleAdapter {

	@Override
	public final void getName(final AccessibleEvent event) {
		event.result = JFaceResources.getString("ColorSelector.Name");
	}
}
