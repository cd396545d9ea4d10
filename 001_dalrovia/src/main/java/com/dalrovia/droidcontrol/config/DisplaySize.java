package com.dalrovia.droidcontrol.config;

import java.util.EnumSet;
import java.util.Set;

/**
 * Size classes of device displays. Lower-cased names are resource qualifiers.
 * 
 */
public enum DisplaySize {
	HANDSET_3_2("handset 3:2"),
	HANDSET_16_9("handset 16:9"),
	/**
	 * Shares its format with HANDSET_16_9, so each lists the other as compatible.
	 */
	HANDSET_LARGE("handset 16:9"),
	TABLET_7IN_16_9("tablet 16:9"),
	TABLET_10IN_16_9("tablet 16:9"),
	TABLET_10IN_4_3("tablet 4:3");

	/**
	 * Kind of device and aspect ratio. Layouts of sizes with the same format scale to each other
	 * without distortion.
	 */
	private final String format;

	private DisplaySize(final String format) {
		this.format = format;
	}

	/**
	 * Delivers the other sizes whose layouts a display of this size can show.
	 * 
	 * @return compatible sizes, without this size
	 */
	public Set<DisplaySize> getCompatibleSizes() {
		Set<DisplaySize> sizes = EnumSet.noneOf(DisplaySize.class);
		for (DisplaySize size : values()) {
			// A size with a format of its own, such as TABLET_10IN_4_3, gets an empty set.
			if (size != this && size.format.equals(format)) {
				sizes.add(size);
			}
		}
		return sizes;
	}
}
