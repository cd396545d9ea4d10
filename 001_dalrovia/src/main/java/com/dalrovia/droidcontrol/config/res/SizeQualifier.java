/*
 * Resolves display size names to cached qualifiers. The text is upper-cased in the root locale and
 * matched with DisplaySize.valueOf, unknown names return null, and one instance per size is kept.
 */
package com.dalrovia.droidcontrol.config.res;

import com.dalrovia.droidcontrol.config.DisplaySize;

import java.util.HashMap;
import java.util.Locale;

public final class SizeQualifier extends Qualifier<DisplaySize> {

	public static SizeQualifier fromName(String value) {
		// A null value throws NullPointerException here, outside the IllegalArgumentException
		// handling.
		final String uppercaseValue = value.toUpperCase(Locale.ROOT);
		try {
			final DisplaySize size = DisplaySize.valueOf(uppercaseValue);
			SizeQualifier instance = cache.get(size);
			if (instance == null) {
	            cache.put(size, instance = new SizeQualifier(size));
	        }
			return instance;
		}
		catch (IllegalArgumentException e) {
			return null;
		}
	}

	// cache

	private static final HashMap<DisplaySize, SizeQualifier> cache = new HashMap<DisplaySize, SizeQualifier>();

	// private constructor, instance stored in cache

	private SizeQualifier(DisplaySize size) {
		// The value is the lower-case constant name, which getFullName appends to resource names.
		super(QualifierType.DISPLAY_SIZE, size.name().toLowerCase(Locale.ROOT), size);
	}

}
