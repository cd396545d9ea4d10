/*
 * Immutable pair of display density and orientation, used as a hash key; either part may be null.
 */
package com.dalrovia.droidcontrol.config.res;

import com.dalrovia.droidcontrol.config.DisplayDensity;
import com.dalrovia.droidcontrol.config.DisplayOrientation;

public final class ScreenConfigKey {

	private final DisplayDensity density;
	private final DisplayOrientation orientation;

	public ScreenConfigKey(DisplayDensity density, DisplayOrientation orientation) {
		this.density = density;
		this.orientation = orientation;
	}

	public final DisplayDensity getDensity() {
		return density;
	}

	public final DisplayOrientation getOrientation() {
		return orientation;
	}

	@Override
	public final boolean equals(Object o) {
		if (!(o instanceof ScreenConfigKey)) {
            return false;
        }
		final ScreenConfigKey other = (ScreenConfigKey)o;
		// Enum constants compare by identity, and two nulls count as equal.
		return (density == other.density && orientation == other.orientation);
	}

	@Override
	public final int hashCode() {
		// For example, density ordinal 2 with a null orientation gives 200; a null part
		// contributes 0.
		return ((density == null) ? 0 : 100 * density.ordinal()) + ((orientation == null) ? 0 : orientation.hashCode());
	}

}
