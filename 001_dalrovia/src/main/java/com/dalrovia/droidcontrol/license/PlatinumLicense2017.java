/*
 * Platinum 2017 limits: Platinum 2015 values plus 9999 JS connections and custom JavaScript code
 * allowed, which passes both the JS count and the JS flag check in fitsLicense.
 */
package com.dalrovia.droidcontrol.license;

final class PlatinumLicense2017 extends LicenseTier {
	PlatinumLicense2017() {
		super(LicenseType.PLATINUM_2017);
		
		appVersionCode = 10;
		numberOfProfiles = 10;
		numberOfSonosConnections = 9999;
        numberOfJsConnections = 9999;
		numberOfControls = 9999;
		numberOfStandardControls = 9999;
		numberOfSceneControls = 9999;
		numberOfSipControls = 9999;
		numberOfRgbControls = 9999;
		numberOfIpCameras = 9999;
		numberOfMultimediaButtons = 9999;
		numberOfSqueezeBoxControls = 1;
		useRemote = true;
        useCustomJavascriptCode = true;
		useSolarConditions = true;
		schedulerNumberOfRulesPerProfile = 9999;
	}
}
