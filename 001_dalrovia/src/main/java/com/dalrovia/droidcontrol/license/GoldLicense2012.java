/*
 * Gold 2012 limits: KNX, IR, HTTP and DMX connections and the connection total are each capped at
 * 5, and standard controls, multimedia buttons and all controls at 144.
 */
package com.dalrovia.droidcontrol.license;

final class GoldLicense2012 extends LicenseTier {
	GoldLicense2012() {
		super(LicenseType.GOLD_2012);
		
		appVersionCode = 3;
		numberOfProfiles = 3;
        numberOfMultimediaButtons = 144;
        numberOfStandardControls = 144;
        numberOfControls = 144;
		numberOfSipControls = 0;
		numberOfHttpConnections = 5;
		numberOfDmxConnections = 5;
		numberOfIrConnections = 5;
		numberOfKnxConnections = 5;
		// Sonos and JS keep their default of 0, so one Sonos connection already fails fitsLicense.
		numberOfConnections = 5;
		numberOfSqueezeBoxControls = 1;
		numberOfSceneControls = 9999;
		numberOfRgbControls = 9999;
		numberOfIpCameras = 9999;
		useRemote = true;
		schedulerNumberOfRulesPerProfile = 9999;
	}
}
