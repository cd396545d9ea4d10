/*
 * Sales partner limits: Platinum 2017 values with appVersionCode 2, so ten profiles, 9999 per
 * control category, JS connections, custom JavaScript code, remote and solar conditions are all
 * allowed.
 */
package com.dalrovia.droidcontrol.license;

final class SalesPartnerLicense extends LicenseTier {
	SalesPartnerLicense() {
		super(LicenseType.SALES_PARTNER);
		
		appVersionCode = 2;
		numberOfProfiles = 10;
		numberOfSonosConnections = 9999;
		numberOfJsConnections = 9999;
		numberOfControls = 9999;
		numberOfStandardControls = 9999;
		numberOfSceneControls = 9999;
		numberOfSipControls = 9999;
		numberOfRgbControls = 9999;
		numberOfIpCameras = 9999;
		numberOfMultimediaButtons = 9999;
		numberOfSqueezeBoxControls = 1;
		useRemote = true;
        useCustomJavascriptCode = true;
		useSolarConditions = true;
		schedulerNumberOfRulesPerProfile = 9999;
	}
}
