/*
 * Platinum 2015 limits: Platinum 2014 values plus Sonos raised to 9999 and solar conditions
 * enabled, with appVersionCode 10; JS connections remain 0, so any JS connection fails
 * fitsLicense.
 */
package com.dalrovia.droidcontrol.license;

final class PlatinumLicense2015 extends LicenseTier {
	PlatinumLicense2015() {
		super(LicenseType.PLATINUM_2015);
		
		appVersionCode = 10;
		numberOfProfiles = 10;
		numberOfSonosConnections = 9999;
		numberOfControls = 9999;
		numberOfStandardControls = 9999;
		numberOfSceneControls = 9999;
		numberOfSipControls = 9999;
		numberOfRgbControls = 9999;
		numberOfIpCameras = 9999;
		numberOfMultimediaButtons = 9999;
		numberOfSqueezeBoxControls = 1;
		useRemote = true;
		useSolarConditions = true;
		schedulerNumberOfRulesPerProfile = 9999;
	}
}
