package com.dalrovia.droidcontrol.config.editor.parts.profiletab;

import com.dalrovia.droidcontrol.config.editor.parts.profilestruct.StructureDetailsEditor;

import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

/**
 * Each profile structure details editor is responsible of displaying its own contents.
 * This label provider retrieves the correct details editor and asks it to provide a label string or an image.
 */
final class ProfileLabelProvider extends LabelProvider {

    private ProfileStructureEditor editor;

    ProfileLabelProvider(ProfileStructureEditor editor) {
        this.editor = editor;
    }

    /**
     * Null text or image is returned for elements that no details editor claims.
     */
    @Override
    public final String getText(final Object element) {
        ILabelProvider labelProvider = getDetailsProvider(element);
        if(labelProvider == null) {
            return null;
        } else {
            return labelProvider.getText(element);
        }
    }

    @Override
    public final Image getImage(final Object element) {
        ILabelProvider labelProvider = getDetailsProvider(element);
        if(labelProvider == null) {
            return null;
        } else {
            return labelProvider.getImage(element);
        }
    }

    /**
     * Label and image lookups both go through this method, so an element without a details editor,
     * or whose editor has no label provider, yields null for both.
     */
    private ILabelProvider getDetailsProvider(final Object element) {
        final StructureDetailsEditor details = editor.findDetailsEditor(element);
        if (details == null) {
            return null;
        }
        return details.getLabelProvider();
    }
}
