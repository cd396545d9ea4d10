package com.dalrovia.droidcontrol.config.res;

/**
 * Qualifier kinds in the order they follow the name in a folder name, e.g.
 * "room-r1-de-tablet_10in_4_3-land-xhdpi". ID accepts any text, so it is declared first and is
 * tried last when a name is parsed from its end.
 */
public enum QualifierType {

	/**
	 * Must stay first in the declaration order; placed later, its any-text rule would claim values
	 * such as "de" or "land".
	 */
	ID {
		@Override
		Qualifier<?> parseQualifier(String value) {
			return IdQualifier.of(value);
		}
	},
	LANGUAGE {
		@Override
		Qualifier<?> parseQualifier(String value) {
			return LanguageQualifier.fromName(value);
		}
	},
	DISPLAY_SIZE {
		@Override
		Qualifier<?> parseQualifier(String value) {
			return SizeQualifier.fromName(value);
		}
	},
	DISPLAY_ORIENTATION {
		@Override
		Qualifier<?> parseQualifier(String value) {
			return OrientationQualifier.fromName(value);
		}
	},
	/**
	 * Last in a folder name, so tried first when parsing from the end; "xhdpi" in the example.
	 */
	DISPLAY_DENSITY {
		@Override
		Qualifier<?> parseQualifier(String value) {
			return DensityQualifier.fromName(value);
		}
	};

	/**
	 * Returns null when the text is not a qualifier of this type.
	 */
	abstract Qualifier<?> parseQualifier(String value);
}
