/*
 * Silver 2015 limits: Silver 2014 control caps and two profiles, but connection, pin-area, logo,
 * hotel-mode and scheduler settings keep their defaults, and 15 scheduler rules are allowed per
 * profile.
 */
package com.dalrovia.droidcontrol.license;

final class SilverLicense2015 extends LicenseTier {
	SilverLicense2015() {
		super(LicenseType.SILVER_2015);
		
		appVersionCode = 6;
		numberOfProfiles = 2;
		numberOfRgbControls = 72;
		numberOfSceneControls = 72;
		numberOfMultimediaButtons = 72;
		numberOfStandardControls = 72;
		numberOfControls = 72;
		numberOfIpCameras = 3;
		numberOfSipControls = 0;
		numberOfSqueezeBoxControls = 1;
		useRemote = true;
		schedulerNumberOfRulesPerProfile = 15;
	}
}
