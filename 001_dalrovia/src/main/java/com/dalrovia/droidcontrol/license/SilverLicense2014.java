/*
 * Silver 2014 limits: Silver 2012 values with two profiles, 72 RGB and scene controls and three IP
 * cameras; logo image, hotel mode and scheduler stay off.
 */
package com.dalrovia.droidcontrol.license;

final class SilverLicense2014 extends LicenseTier {
	SilverLicense2014() {
		super(LicenseType.SILVER_2014);
		
		appVersionCode = 3;
		numberOfProfiles = 2;
		numberOfDmxConnections = 2;
		numberOfHttpConnections = 2;
		numberOfIrConnections = 2;
		numberOfKnxConnections = 2;
		numberOfConnections = 2;
		numberOfRgbControls = 72;
		numberOfSceneControls = 72;
		numberOfMultimediaButtons = 72;
		numberOfStandardControls = 72;
		numberOfControls = 72;
		numberOfIpCameras = 3;
		// With zero pin areas, any pin-protected room rejects the profile.
		numberOfPinAreas = 0;
		numberOfSipControls = 0;
		numberOfSqueezeBoxControls = 1;
		useLogoImage = false;
		useHotelMode = false;
		useRemote = true;
		useScheduler = false;
	}
}
