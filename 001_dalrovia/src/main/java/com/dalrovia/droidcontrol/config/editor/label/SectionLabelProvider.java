/*
 * Prefixes each section's label text with a localized section prefix; images still come from
 * ConfigLabelProvider, so sections keep its folder icon.
 */
package com.dalrovia.droidcontrol.config.editor.label;

import com.dalrovia.droidcontrol.config.editor.i18n.Messages;

public final class SectionLabelProvider extends ConfigLabelProvider {

    // =========================================================================
    // Implementation of interface ILabelProvider
    // =========================================================================

    @Override
	public final String getText(Object element) {
        return Messages.SectionTreeLabelProvider_PrefixSection + super.getText(element);
    }

}
