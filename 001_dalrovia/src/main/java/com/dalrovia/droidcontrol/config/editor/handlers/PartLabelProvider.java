/*
 * Labels each row of the save-profiles table with the localized label of its element, cast to
 * MPart.
 */
package com.dalrovia.droidcontrol.config.editor.handlers;

import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.jface.viewers.LabelProvider;

final class PartLabelProvider extends LabelProvider {

    @Override
    public final String getText(final Object element) {
        return ((MPart) element).getLocalizedLabel();
    }
}
