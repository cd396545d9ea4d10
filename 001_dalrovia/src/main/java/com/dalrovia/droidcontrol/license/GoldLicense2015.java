/*
 * Gold 2015 limits: connection caps keep their 9999 defaults, Sonos rises from 0 to 9999, control
 * categories sit at 160, and remote and solar conditions are enabled.
 */
package com.dalrovia.droidcontrol.license;

final class GoldLicense2015 extends LicenseTier {
	GoldLicense2015() {
		super(LicenseType.GOLD_2015);
		
		appVersionCode = 10;
		numberOfProfiles = 3;
		numberOfSonosConnections = 9999;
		numberOfSipControls = 160;
		numberOfRgbControls = 160;
		numberOfIpCameras = 160;
		numberOfSceneControls = 160;
		numberOfMultimediaButtons = 160;
		numberOfStandardControls = 160;
		numberOfControls = 160;
		useRemote = true;
		useSolarConditions = true;
		schedulerNumberOfRulesPerProfile = 9999;
	}
}
