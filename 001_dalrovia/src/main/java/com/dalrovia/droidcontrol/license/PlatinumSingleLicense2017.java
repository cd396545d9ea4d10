/*
 * Platinum Single 2017 limits: Platinum Single values plus 9999 JS connections, while
 * useCustomJavascriptCode keeps its false default, unlike Platinum 2017.
 */
package com.dalrovia.droidcontrol.license;

final class PlatinumSingleLicense2017 extends LicenseTier {
	PlatinumSingleLicense2017() {
		super(LicenseType.PLATINUM_SINGLE_2017);
		
		appVersionCode = 1;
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
		useSolarConditions = true;
		schedulerNumberOfRulesPerProfile = 9999;
	}
}
