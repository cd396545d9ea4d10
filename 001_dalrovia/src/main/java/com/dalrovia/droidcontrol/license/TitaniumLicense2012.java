/*
 * Titanium 2012 limits: one profile, two connections per protocol and in total, 25 standard and
 * total controls, one IP camera, and no multimedia buttons, SIP controls or pin areas.
 */
package com.dalrovia.droidcontrol.license;

final class TitaniumLicense2012 extends LicenseTier {
	TitaniumLicense2012() {
		super(LicenseType.TITANIUM_2012);
		
		appVersionCode = 1;
		numberOfProfiles = 1;
		numberOfIrConnections = 2;
		numberOfDmxConnections = 2;
		numberOfHttpConnections = 2;
		numberOfKnxConnections = 2;
		numberOfConnections = 2;
		numberOfStandardControls = 25;
		numberOfControls = 25;
		numberOfSceneControls = 1;
		numberOfRgbControls = 1;
		numberOfIpCameras = 1;
		numberOfMultimediaButtons = 0;
		numberOfPinAreas = 0;
		numberOfSipControls = 0;
		numberOfSqueezeBoxControls = 1;
        useRemote = true;
		// Logo image, hotel mode and scheduler are off, so tile navigation fails fitsLicense.
		useLogoImage = false;
		useHotelMode = false;
		useScheduler = false;
	}
}
