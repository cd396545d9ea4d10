/*
 * Gold 2017 limits: Gold 2015 values with control categories raised to 200, six JS connections and
 * custom JavaScript code allowed.
 */
package com.dalrovia.droidcontrol.license;

final class GoldLicense2017 extends LicenseTier {
	GoldLicense2017() {
		super(LicenseType.GOLD_2017);
		
		appVersionCode = 10;
		numberOfProfiles = 3;
		numberOfSonosConnections = 9999;
        // With 7 JS connections, 7 <= 6 is false and fitsLicense rejects the profile.
        numberOfJsConnections = 6;
		numberOfSipControls = 200;
		numberOfRgbControls = 200;
		numberOfIpCameras = 200;
		numberOfSceneControls = 200;
		numberOfMultimediaButtons = 200;
		numberOfStandardControls = 200;
		numberOfControls = 200;
		useRemote = true;
        useCustomJavascriptCode = true;
		useSolarConditions = true;
		schedulerNumberOfRulesPerProfile = 9999;
	}
}
