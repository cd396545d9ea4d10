/*
 * Immutable pair of a display size and an orientation, usable as a map or set key because equality
 * and hashing both depend on the two parts.
 */
package com.dalrovia.droidcontrol.config;

/**
 * Combination of a display size and a display orientation.
 * 
 */
public final class DisplayLayout {

	private final DisplaySize size;
	
	private final DisplayOrientation orientation;
	
	public DisplayLayout(final DisplaySize size, final DisplayOrientation orientation) {
		super();
		this.size = size;
		this.orientation = orientation;
	}

	public final DisplaySize getSize() {
		return size;
	}
	
	public final DisplayOrientation getOrientation() {
		return orientation;
	}
	
	/**
	 * Equal layouts hash alike because both parts feed the XOR.
	 */
	public final int hashCode() {
		return size.hashCode() ^ orientation.hashCode();
	}
	
	public final boolean equals(Object o) {
		if (!(o instanceof DisplayLayout)) {
			return false;
		} else {
			DisplayLayout other = (DisplayLayout) o;
			// Both parts are compared by reference, so two layouts are equal only when they hold
			// the very same size and orientation objects.
			return size == other.size && orientation == other.orientation;
		}
	}
	
	public final String toString() {
		return size.name() + " " + orientation.name();
	}
}
