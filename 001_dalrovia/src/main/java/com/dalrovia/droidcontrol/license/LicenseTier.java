package com.dalrovia.droidcontrol.license;

/**
 * A license for running the app with the given config limits, identified by its {@link LicenseType}.
 */
public class LicenseTier extends LicenseFeatures {
	
	/**
	 * The app version code for this license's set of limits.
	 */
	int appVersionCode = 1;
	
	/**
	 * Package-private so only tier subclasses in this package can create licenses.
	 */
	LicenseTier(LicenseType licenseType) {
		this.licenseType = licenseType;
	}
	
	/**
	 * Returns the shadowing field in LicenseTier, which subclasses set, not the -1 in
	 * LicenseFeatures.
	 */
	public final int getAppVersionCode() {
		return appVersionCode;
	}
}
