package com.dalrovia.droidcontrol.config.editor.label;

import com.dalrovia.droidcontrol.config.editor.i18n.Messages;

/** Label provider for profiles that prefixes the profile label. */
public final class ProfileTreeLabelProvider extends SiteLabelProvider {

	@Override
	public final String getText(Object element) {
		// The prefix comes before the profile label.
		return Messages.ProfileTreeLabelProvider_PrefixProfile + super.getText(element);
	}
}
