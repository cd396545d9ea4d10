/*
 * Titanium limits: two profiles, 28 standard and total controls, one scene and one RGB control,
 * two IP cameras, and no multimedia buttons or SIP controls.
 */
package com.dalrovia.droidcontrol.license;

final class TitaniumLicense extends LicenseTier {
	TitaniumLicense() {
		super(LicenseType.TITANIUM);
		
		appVersionCode = 1;
		numberOfProfiles = 2;
		numberOfStandardControls = 28;
		numberOfControls = 28;
		numberOfSceneControls = 1;
		numberOfRgbControls = 1;
		numberOfIpCameras = 2;
		numberOfMultimediaButtons = 0;
		numberOfSipControls = 0;
		numberOfSqueezeBoxControls = 1;
		useRemote = true;
	}
}
