/*
 * Titanium 2017 limits: Titanium values except that 28 multimedia buttons are allowed instead of
 * none; one scene and one RGB control, two IP cameras, no SIP controls.
 */
package com.dalrovia.droidcontrol.license;

final class TitaniumLicense2017 extends LicenseTier {
	TitaniumLicense2017() {
		super(LicenseType.TITANIUM_2017);
		
		appVersionCode = 1;
		numberOfProfiles = 2;
		numberOfStandardControls = 28;
		numberOfMultimediaButtons = 28;
		numberOfControls = 28;
		numberOfSceneControls = 1;
		numberOfRgbControls = 1;
		numberOfIpCameras = 2;
		numberOfSipControls = 0;
		numberOfSqueezeBoxControls = 1;
		useRemote = true;
	}
}
