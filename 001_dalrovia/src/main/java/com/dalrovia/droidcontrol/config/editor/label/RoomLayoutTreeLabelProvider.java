package com.dalrovia.droidcontrol.config.editor.label;

import com.dalrovia.droidcontrol.config.editor.i18n.Messages;

/** Label provider for room layouts that prefixes the layout label. */
public final class RoomLayoutTreeLabelProvider extends RoomLayoutLabelProvider {

	@Override
	public final String getText(Object element) {
		// The prefix comes before the size and orientation text.
		return Messages.RoomLayoutTreeLabelProvider_PrefixLayout + super.getText(element);
	}
}
