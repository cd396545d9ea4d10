/*
 * Basic tier keeping all inherited defaults, with licenseType set to BASIC.
 */
package com.dalrovia.droidcontrol.license;

final class BasicLicense extends LicenseTier {
	BasicLicense() {
		super(LicenseType.BASIC);
		
		// Defaults are used
	}
}
