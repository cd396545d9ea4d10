/*
 * Platinum 2014 limits: identical to Platinum 2012 except for appVersionCode 7; Sonos and JS
 * connections stay at 0 and custom JavaScript code stays disabled.
 */
package com.dalrovia.droidcontrol.license;

final class PlatinumLicense2014 extends LicenseTier {
	PlatinumLicense2014() {
		super(LicenseType.PLATINUM_2014);
		
		appVersionCode = 7;
		numberOfProfiles = 10;
		numberOfControls = 9999;
		numberOfStandardControls = 9999;
		numberOfSceneControls = 9999;
		numberOfSipControls = 9999;
		numberOfRgbControls = 9999;
		numberOfIpCameras = 9999;
		numberOfMultimediaButtons = 9999;
		numberOfSqueezeBoxControls = 1;
		useRemote = true;
		schedulerNumberOfRulesPerProfile = 9999;
	}
}
