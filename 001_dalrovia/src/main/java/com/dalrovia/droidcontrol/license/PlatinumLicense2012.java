/*
 * Platinum 2012 limits: ten profiles, 9999 for every control category, one SqueezeBox control, and
 * remote allowed; connection caps stay at their 9999 defaults and Sonos at 0.
 */
package com.dalrovia.droidcontrol.license;

final class PlatinumLicense2012 extends LicenseTier {
	PlatinumLicense2012() {
		super(LicenseType.PLATINUM_2012);
		
		appVersionCode = 6;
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
