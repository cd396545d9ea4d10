/*
 * Platinum Single limits: the same values as Platinum 2015 except for appVersionCode 1; JS
 * connections stay at 0 and custom JavaScript code stays off.
 */
package com.dalrovia.droidcontrol.license;

final class PlatinumSingleLicense extends LicenseTier {
	PlatinumSingleLicense() {
		super(LicenseType.PLATINUM_SINGLE);
		
		appVersionCode = 1;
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
