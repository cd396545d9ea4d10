package com.dalrovia.droidcontrol.license;

import java.util.EnumSet;

/**
 * A list of possible license types, with their corresponding numeric code.
 */
public enum LicenseType {
	BASIC(0),
	REGISTERED_BASIC(2),
	SALES_PARTNER(200),
	TITANIUM_2017(401),
	SILVER_2017(402),
	GOLD_2017(403),
	PLATINUM_2017(404),
	PLATINUM_SINGLE_2017(405),
	SILVER_2015(302),
	GOLD_2015(303),
	PLATINUM_2015(304),
	TITANIUM(201),
	SILVER_2014(202),
	GOLD_2014(203),
	PLATINUM_2014(204),
	PLATINUM_SINGLE(205),
	TITANIUM_2012(101),
	SILVER_2012(102),
	GOLD_2012(103),
	PLATINUM_2012(104);
	
	private final int code;
	
	private LicenseType(int code) {
		this.code = code;
	}
	
	/**
	 * @param code - the license type code
	 * @return the corresponding enum constant, or null if the code is unknown
	 */
	public static LicenseType fromCode(int code) {
		// Each call walks every constant, so lookup cost grows with the enum; codes must stay
		// unique or the first match in declaration order wins.
		for (LicenseType each : EnumSet.allOf(LicenseType.class)) {
			if (each.code == code)
				return each;
		}
		// Callers must handle null for unknown codes, e.g. 1 or 999.
		return null;
	}
}
