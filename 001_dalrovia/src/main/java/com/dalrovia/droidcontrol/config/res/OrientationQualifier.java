/*
 * Offers exactly two fixed qualifiers: PORTRAIT with value port and LANDSCAPE with value land.
 * fromName matches the text exactly and case-sensitively and returns null for anything else, so
 * LAND or an empty string is rejected.
 */
package com.dalrovia.droidcontrol.config.res;

import com.dalrovia.droidcontrol.config.DisplayOrientation;

public final class OrientationQualifier extends Qualifier<DisplayOrientation> {

	// cache

    public static final OrientationQualifier PORTRAIT = new OrientationQualifier("port", DisplayOrientation.PORTRAIT);
    public static final OrientationQualifier LANDSCAPE = new OrientationQualifier("land", DisplayOrientation.LANDSCAPE);

    // static methods

    public static OrientationQualifier fromName(String value) {
        // value.equals throws on null, so callers must pass a non-null string.
        if (value.equals(PORTRAIT.getValue())) {
            return PORTRAIT;
        }
        else if (value.equals(LANDSCAPE.getValue())) {
            return LANDSCAPE;
        }
        return null;
    }

    // private constructor, instances stored in cache

    private OrientationQualifier(String value, DisplayOrientation orientation) {
		super(QualifierType.DISPLAY_ORIENTATION, value, orientation);
	}

}
