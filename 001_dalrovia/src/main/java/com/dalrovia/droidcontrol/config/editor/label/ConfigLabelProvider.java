/*
 * Labels tree elements by casting each one to Section and showing its label text, always with the
 * same folder icon.
 */
package com.dalrovia.droidcontrol.config.editor.label;

import com.dalrovia.droidcontrol.config.Section;
import com.dalrovia.droidcontrol.config.editor.parts.Images;

import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

public class ConfigLabelProvider extends LabelProvider {
	
	@Override
	public String getText(Object element) {
        // Any element that is not a Section fails here with a ClassCastException.
        final Section cfgSect = (Section) element;
        return cfgSect.getLabel().getText();
    }

    @Override
	public Image getImage(Object element) {
    	return Images.getImage("famfamfam/folder_table.png");
    }

}
