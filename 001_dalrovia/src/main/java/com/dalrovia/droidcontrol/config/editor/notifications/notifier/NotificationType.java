package com.dalrovia.droidcontrol.config.editor.notifications.notifier;

import com.dalrovia.droidcontrol.config.editor.notifications.cache.ColorCache;
import com.dalrovia.droidcontrol.config.editor.parts.Images;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;

/**
 * Kinds of notifications. Each kind has its icon and the colours of the notification's title,
 * border and background gradient.
 */
public enum NotificationType {

	/** A tutorial hint about what to do next. */
	HINT("famfamfam/help.png", new int[] { 40, 73, 97 }, new int[] { 140, 170, 200 },
			new int[] { 255, 255, 255 }, new int[] { 226, 236, 246 }),

	/** A warning about a consequence of the user's last change. */
	WARN("famfamfam/error.png", new int[] { 150, 80, 0 }, new int[] { 215, 160, 60 },
			new int[] { 255, 255, 255 }, new int[] { 252, 239, 208 });

	private final String iconPath;

	/**
	 * Each colour is an RGB triple with values 0 to 255, e.g. {40, 73, 97} for a hint's title. The
	 * arrays are never handed out, so nothing outside can change them.
	 */
	private final int[] titleColor;

	private final int[] borderColor;

	private final int[] gradientStart;

	private final int[] gradientEnd;

	private NotificationType(final String iconPath, final int[] titleColor, final int[] borderColor,
			final int[] gradientStart, final int[] gradientEnd) {
		this.iconPath = iconPath;
		this.titleColor = titleColor;
		this.borderColor = borderColor;
		this.gradientStart = gradientStart;
		this.gradientEnd = gradientEnd;
	}

	/**
	 * @return the icon of this kind, or null if it cannot be loaded
	 */
	public final Image getImage() {
		try {
			return Images.getImage(iconPath);
		} catch (RuntimeException e) {
			// Without the bundle's icons the notification is shown without an icon.
			return null;
		}
	}

	/** The colours come from the color cache, so they must be asked for on the UI thread. */
	public final Color getTitleColor() {
		return color(titleColor);
	}

	public final Color getBorderColor() {
		return color(borderColor);
	}

	public final Color getGradientStart() {
		return color(gradientStart);
	}

	public final Color getGradientEnd() {
		return color(gradientEnd);
	}

	private static Color color(final int[] rgb) {
		// Only the first three entries are read; a shorter array throws
		// ArrayIndexOutOfBoundsException.
		return ColorCache.getColor(rgb[0], rgb[1], rgb[2]);
	}
}
