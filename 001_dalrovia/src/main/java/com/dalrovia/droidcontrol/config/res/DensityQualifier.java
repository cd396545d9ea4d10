/*
 * Maps display densities to shared qualifier objects. fromName upper-cases the text in the root
 * locale and resolves it with DisplayDensity.valueOf, returning null for unknown names, and
 * getInstance hands out one cached instance per density.
 */
package com.dalrovia.droidcontrol.config.res;

import com.dalrovia.droidcontrol.config.DisplayDensity;

import java.util.HashMap;
import java.util.Locale;

public final class DensityQualifier extends Qualifier<DisplayDensity> {

	public static DensityQualifier fromName(String value) {
		// Locale.ROOT keeps case conversion independent of the device locale; a null value throws
		// NullPointerException here.
		final String uppercaseValue = value.toUpperCase(Locale.ROOT);
		try {
			return getInstance(DisplayDensity.valueOf(uppercaseValue));
		}
		catch (IllegalArgumentException e) {
			return null;
		}
	}

	// cache

	private static final HashMap<DisplayDensity, DensityQualifier> cache = new HashMap<DisplayDensity, DensityQualifier>();

	public static DensityQualifier getInstance(DisplayDensity size) {
		DensityQualifier instance = cache.get(size);
		if (instance == null) {
            cache.put(size, instance = new DensityQualifier(size));
        }
		return instance;
	}

	// private constructor, instance stored in cache

	private DensityQualifier(DisplayDensity size) {
		// The value is the lower-case constant name, so for upper-case constant names
		// fromName(getValue()) returns this same cached instance.
		super(QualifierType.DISPLAY_DENSITY, size.name().toLowerCase(Locale.ROOT), size);
	}

}
