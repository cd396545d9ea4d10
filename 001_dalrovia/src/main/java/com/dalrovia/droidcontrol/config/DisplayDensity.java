package com.dalrovia.droidcontrol.config;

/**
 * Pixel density classes of device displays. Lower-cased names are resource qualifiers.
 * 
 */
public enum DisplayDensity {
	/**
	 * Images that are not scaled to the display density
	 */
	NODPI(0),
	/**
	 * Ratios of dpi give scale factors, e.g. XHDPI is 320/160, twice MDPI.
	 */
	MDPI(160),
	HDPI(240),
	XHDPI(320),
	XXHDPI(480);

	/**
	 * Dots per inch, 0 for {@link #NODPI}
	 */
	private final int dpi;

	private DisplayDensity(final int dpi) {
		this.dpi = dpi;
	}

	/**
	 * @return dots per inch of this density class
	 */
	public int getDpi() {
		return dpi;
	}
}
