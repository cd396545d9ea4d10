/*
 * Supplies the text shown for a media button: its label text when present, else its note, else the
 * name of its button type.
 */
package com.dalrovia.droidcontrol.config.editor.binding;

import com.dalrovia.droidcontrol.config.LocalizedString;
import com.dalrovia.droidcontrol.config.control.MediaButtonConfig;
import com.dalrovia.droidcontrol.config.editor.i18n.Enums;
import com.dalrovia.droidcontrol.config.util.ControlLabelResolver;

final class MediaButtonLabelProvider extends ControlLabelResolver {

	@Override
	protected final String describeMediaButton(MediaButtonConfig mediaButtonConfig) {
		{
			LocalizedString label = mediaButtonConfig.getLabel();
			if (label != null && !label.isEmpty()) {
				String value = label.getText();
				if (value != null && !value.isEmpty()) {
					return value;
				}
			}
		}
		{
			// The note is not trimmed, so a note of only spaces is still returned. With no label
			// and a note of "Kitchen", the result is "Kitchen".
			String value = mediaButtonConfig.getNote();
			if (value != null && !value.isEmpty()) {
				return value;
			}
		}
		String value = Enums.getName(mediaButtonConfig.getMediaButtonType());
		return value;
	}

}
