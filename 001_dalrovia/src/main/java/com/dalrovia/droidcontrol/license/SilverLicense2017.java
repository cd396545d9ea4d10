/*
 * Silver 2017 limits: Silver 2015 values with control caps raised to 80 and two JS connections
 * allowed; a third JS connection fails fitsLicense, since 3 <= 2 is false.
 */
package com.dalrovia.droidcontrol.license;

final class SilverLicense2017 extends LicenseTier {
	SilverLicense2017() {
		super(LicenseType.SILVER_2017);
		
		appVersionCode = 6;
		numberOfProfiles = 2;
		numberOfJsConnections = 2;
		numberOfRgbControls = 80;
		numberOfSceneControls = 80;
		numberOfMultimediaButtons = 80;
		numberOfStandardControls = 80;
		numberOfControls = 80;
		numberOfIpCameras = 3;
		numberOfSipControls = 0;
		numberOfSqueezeBoxControls = 1;
		useRemote = true;
		schedulerNumberOfRulesPerProfile = 15;
	}
}
