/*
 * Prefixes the text produced by TableLabelProvider with a localized room prefix, leaving images
 * and all other behaviour to the parent class.
 */
package com.dalrovia.droidcontrol.config.editor.label;

import com.dalrovia.droidcontrol.config.editor.i18n.Messages;

public final class RoomLabelProvider extends TableLabelProvider {

    // =========================================================================
    // Implementation of interface ILabelProvider
    // =========================================================================

    @Override
	public final String getText(Object element) {
        return Messages.RoomTreeLabelProvider_PrefixRoom + super.getText(element);
    }

}
