/*
 * Silver 2012 limits: one profile, two connections per protocol and in total, 72 standard,
 * multimedia and total controls, no SIP controls and no pin areas.
 */
package com.dalrovia.droidcontrol.license;

final class SilverLicense2012 extends LicenseTier {
	SilverLicense2012() {
		super(LicenseType.SILVER_2012);
		
		appVersionCode = 2;
		numberOfProfiles = 1;
		numberOfConnections = 2;
		numberOfMultimediaButtons = 72;
		numberOfStandardControls = 72;
		numberOfControls = 72;
		numberOfIpCameras = 1;
		numberOfPinAreas = 0;
		numberOfSipControls = 0;
		numberOfKnxConnections = 2;
		numberOfIrConnections = 2;
		numberOfHttpConnections = 2;
		numberOfDmxConnections = 2;
		numberOfSceneControls = 9999;
		numberOfRgbControls = 9999;
		numberOfSqueezeBoxControls = 1;
        useRemote = true;
        useLogoImage = false;
        // With hotel mode off, a profile using tile navigation fails fitsLicense; logo image and
        // scheduler are off too.
        useHotelMode = false;
		useScheduler = false;
	}
}
