/*
 * Looks up media button types by name, ignoring case. The static block lowercases every name under
 * Locale.US when it is stored, and find lowercases the query the same way, so "VOLUMEUP" and
 * "volumeUp" both resolve to VOLUME_UP. Class initialisation then checks that every
 * MediaButtonType value has at least one name and throws if one is missing. This fails at first
 * use rather than returning null for a valid enum constant. Unknown names return null, and a null
 * name throws NullPointerException.
 */
package com.dalrovia.droidcontrol.config.parser.iseo;

import com.dalrovia.droidcontrol.config.control.MediaButtonType;

import java.util.HashMap;
import java.util.Locale;

final class MediaButtonParser {

	private static final HashMap<String, MediaButtonType> buttonTypes = new HashMap<String, MediaButtonType>();

	static {
		register("0", MediaButtonType.ZERO);
		register("1", MediaButtonType.ONE);
		register("2", MediaButtonType.TWO);
		register("3", MediaButtonType.THREE);
		register("4", MediaButtonType.FOUR);
		register("5", MediaButtonType.FIVE);
		register("6", MediaButtonType.SIX);
		register("7", MediaButtonType.SEVEN);
		register("8", MediaButtonType.EIGHT);
		register("9", MediaButtonType.NINE);
		register("Up", MediaButtonType.UP);
		register("Down", MediaButtonType.DOWN);
		register("Left", MediaButtonType.LEFT);
		register("Right", MediaButtonType.RIGHT);
		register("Mute", MediaButtonType.MUTE);
		register("VolumeUp", MediaButtonType.VOLUME_UP);
		register("VolumeDown", MediaButtonType.VOLUME_DOWN);
		register("BackwardSkip", MediaButtonType.BACKWARD_SKIP);
		register("Backward", MediaButtonType.BACKWARD);
		register("Stop", MediaButtonType.STOP);
		register("Pause", MediaButtonType.PAUSE);
		register("Play", MediaButtonType.PLAY);
		register("Forward", MediaButtonType.FORWARD);
		register("ForwardSkip", MediaButtonType.FORWARD_SKIP);
		register("OnOff", MediaButtonType.POWER);
		register("OK", MediaButtonType.OKAY);
		register("Menu", MediaButtonType.MENU);
		register("Back", MediaButtonType.BACK);
		register("Custom", MediaButtonType.CUSTOM);

		// Adding an enum constant without registering a name here makes class loading fail with
		// this exception.
		for (final MediaButtonType mediaButtonType : MediaButtonType.values()) {
			if (!buttonTypes.containsValue(mediaButtonType)) {
				throw new IllegalStateException();
			}
		}
	}

	private static void register(final String name, final MediaButtonType buttonType) {
		// Locale.US keeps the lowercasing independent of the device locale, such as Turkish dotted
		// and dotless i.
		buttonTypes.put(name.toLowerCase(Locale.US), buttonType);
	}

	public static MediaButtonType find(final String name) {
		return buttonTypes.get(name.toLowerCase(Locale.US));
	}
}
