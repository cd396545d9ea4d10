/*
 * Gold 2014 limits: each KNX, IR, HTTP and DMX count and the connection total at 5, every control
 * category at 160, and remote use allowed.
 */
package com.dalrovia.droidcontrol.license;

final class GoldLicense2014 extends LicenseTier {
	GoldLicense2014() {
		super(LicenseType.GOLD_2014);
		
		appVersionCode = 4;
		numberOfProfiles = 3;
		numberOfIrConnections = 5;
		numberOfDmxConnections = 5;
		numberOfKnxConnections = 5;
		numberOfHttpConnections = 5;
		// The total is checked separately: 3 KNX plus 3 IR pass each per-type cap of 5 but fail
		// this one, since 6 > 5.
		numberOfConnections = 5;
		numberOfSipControls = 160;
		numberOfRgbControls = 160;
		numberOfIpCameras = 160;
		numberOfSceneControls = 160;
		numberOfMultimediaButtons = 160;
		numberOfStandardControls = 160;
		numberOfControls = 160;
		schedulerNumberOfRulesPerProfile = 9999;
		useRemote = true;
	}
}
