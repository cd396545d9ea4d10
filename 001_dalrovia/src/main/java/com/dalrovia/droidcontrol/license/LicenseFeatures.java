/*
 * Holds the limits and feature flags that ConfigUsage.fitsLicense compares a profile's counted
 * usage against, mostly with <= per field. Every field starts with the default declared here. Each
 * LicenseTier subclass constructor overwrites only what its tier changes, so any field it leaves
 * alone keeps this value. Same-package subclasses write the package-private fields directly, and
 * public callers read them through the final getters. toString lists the limits, and equals
 * compares the license type and all limits and flags.
 */
package com.dalrovia.droidcontrol.license;

/**
 * A license object holding the allowed numbers of elements and features.
 * Fields are accessible for same-package classes, getters for public access from the outside.
 * Shouldn't be instantiated from the outside.
 */
public class LicenseFeatures {
	
	/**
	 * The app version code that this licence config is intended for.
	 */
	private int appVersionCode = -1;
	
	/**
	 * The name of the sales partner who sold this license.
	 */
	private String salesPartnerName = "Example support";
	
	/**
	 * Mail address of the sales partner who sold this license.
	 */
	private String salesPartnerEmail = "support@vendor.example";
	
	/**
	 * Phone number of the sales partner who sold this license.
	 */
	private String salesPartnerPhone = "+00 000 000 00 00";
	
	/**
	 * Starts null and is read here only by toString; equals ignores it, as it does the
	 * sales-partner strings.
	 */
	private String installationId = null;
	
	/**
	 * Per-protocol connection limits: fitsLicense checks each against the matching ConfigUsage
	 * count with <=, so 0 forbids any connection of that protocol.
	 */
	int numberOfKnxConnections = 9999;
	int numberOfIrConnections = 9999;
	int numberOfHttpConnections = 9999;
	/**
	 * DMX has no counted usage; fitsLicense only requires this value to be non-negative.
	 */
	int numberOfDmxConnections = 9999;
	/**
	 * Sonos and JS default to 0, so a tier must raise them before a profile using either protocol
	 * can fit.
	 */
	int numberOfSonosConnections = 0;
	/**
	 * Caps all connections together regardless of protocol, so it can reject a profile that passes
	 * every per-protocol limit.
	 */
	int numberOfConnections = 9999;
	int numberOfJsConnections = 0;
	/**
	 * Control limits, compared with the per-kind counts ConfigUsage collects; numberOfControls is
	 * checked as a separate limit of its own.
	 */
	int numberOfSceneControls = 1;
	int numberOfSipControls = 0;
	int numberOfRgbControls = 0;
	int numberOfSqueezeBoxControls = 0;
	int numberOfIpCameras = 1;
	int numberOfStandardControls = 6;
	int numberOfControls = 6;
	int numberOfMultimediaButtons = 2;
	/**
	 * fitsLicense does not check this; it is exposed only through getNumberOfProfiles.
	 */
	int numberOfProfiles = 1;
	/**
	 * Compared with the number of pin-protected rooms, so a tier that sets 0 rejects any profile
	 * with such a room.
	 */
	int numberOfPinAreas = 9999;
	/**
	 * useLogoImage, useScheduler and useSolarConditions are not checked by fitsLicense; of these,
	 * only useScheduler has a getter.
	 */
	boolean useLogoImage = true;
	/**
	 * A profile in TILES navigation mode fits only when this is true.
	 */
	boolean useHotelMode = true;
	/**
	 * Must be true if any connection in the profile reports itself as a remote connection.
	 */
	boolean useRemote = false;
	boolean useScheduler = true;
	/**
	 * Checked only when ConfigUsage was created with a positive second argument, which is what
	 * sets its JS flag.
	 */
	boolean useCustomJavascriptCode = false;
	boolean useSolarConditions = false;
	
	/**
	 * Private, so tier subclasses cannot change it and it stays 1; the rules-per-profile limit
	 * below is package-private and is raised by several tiers.
	 */
	private int schedulerNumberOfProfiles = 1;
	int schedulerNumberOfRulesPerProfile = 1;
	
	/**
	 * Set by the LicenseTier constructor; an instance built through this class's own constructor
	 * alone leaves it null.
	 */
	LicenseType licenseType;
	
	/**
	 * Protected access to prevent external instantiation and still allow usage in a subclass.
	 */
	protected LicenseFeatures() {
	}
	
	/**
	 * The getters are final, so tier subclasses cannot change what outside code reads; each
	 * returns its field as the constructor chain left it.
	 */
	public final int getNumberOfKnxConnections() {
		return numberOfKnxConnections;
	}
	
	public final int getNumberOfIrConnections() {
		return numberOfIrConnections;
	}
	
	public final int getNumberOfHttpConnections() {
		return numberOfHttpConnections;
	}
	
	public final int getNumberOfSonosConnections() {
		return numberOfSonosConnections;
	}

	public final int getNumberOfJsConnections() {
		return numberOfJsConnections;
	}

	public final int getNumberOfConnections() {
		return numberOfConnections;
	}
	
	public final int getNumberOfSceneControls() {
		return numberOfSceneControls;
	}
	
	public final int getNumberOfSipControls() {
		return numberOfSipControls;
	}
	
	public final int getNumberOfRgbControls() {
		return numberOfRgbControls;
	}
	
	public final int getNumberOfIpCameras() {
		return numberOfIpCameras;
	}
	
	public final int getNumberOfStandardControls() {
		return numberOfStandardControls;
	}
	
	public final int getNumberOfControls() {
		return numberOfControls;
	}
	
	public final int getNumberOfMultimediaButtons() {
		return numberOfMultimediaButtons;
	}
	
	public final int getNumberOfProfiles() {
		return numberOfProfiles;
	}
	
	public final int getNumberOfPinAreas() {
		return numberOfPinAreas;
	}
	
	public final boolean isUseHotelMode() {
		return useHotelMode;
	}
	
	public final boolean isUseRemote() {
		return useRemote;
	}
	
	public final boolean isUseCustomJavascriptCode() {
		return useCustomJavascriptCode;
	}
	
	public final boolean isUseScheduler() {
		return useScheduler;
	}
	
	public final LicenseType getLicenseType() {
		return licenseType;
	}
	
	@Override
	public String toString() {
		// Builds one comma-separated key=value line; with default limits it contains, for example,
		// numberOfKnxConnections=9999 and numberOfSonosConnections=0, and a null installationId
		// appears as the text null.
		StringBuilder result = new StringBuilder();
		result.append("appVersionCode=").append(appVersionCode);
		result.append(", salesPartnerName=").append(salesPartnerName);
		result.append(", salesPartnerEmail=").append(salesPartnerEmail);
		result.append(", salesPartnerPhone=").append(salesPartnerPhone);
		result.append(", installationId=").append(installationId);
		result.append(", numberOfKnxConnections=").append(numberOfKnxConnections);
		result.append(", numberOfIrConnections=").append(numberOfIrConnections);
		result.append(", numberOfHttpConnections=").append(numberOfHttpConnections);
		result.append(", numberOfDmxConnections=").append(numberOfDmxConnections);
		result.append(", numberOfSonosConnections=").append(numberOfSonosConnections);
		result.append(", numberOfConnections=").append(numberOfConnections);
		result.append(", numberOfSceneControls=").append(numberOfSceneControls);
		result.append(", numberOfSipControls=").append(numberOfSipControls);
		result.append(", numberOfRgbControls=").append(numberOfRgbControls);
		result.append(", numberOfSqueezeBoxControls=").append(numberOfSqueezeBoxControls);
		result.append(", numberOfIpCameras=").append(numberOfIpCameras);
		result.append(", numberOfStandardControls=").append(numberOfStandardControls);
		result.append(", numberOfControls=").append(numberOfControls);
		result.append(", numberOfMultimediaButtons=").append(numberOfMultimediaButtons);
		result.append(", numberOfProfiles=").append(numberOfProfiles);
		result.append(", numberOfPinAreas=").append(numberOfPinAreas);
		result.append(", useLogoImage=").append(useLogoImage);
		result.append(", useHotelMode=").append(useHotelMode);
		result.append(", useRemote=").append(useRemote);
		result.append(", useCustomJavascriptCode=").append(useCustomJavascriptCode);
		result.append(", useScheduler=").append(useScheduler);
		result.append(", useSolarConditions=").append(useSolarConditions);
		result.append(", schedulerNumberOfProfiles=").append(schedulerNumberOfProfiles);
		result.append(", schedulerNumberOfRulesPerProfile=").append(schedulerNumberOfRulesPerProfile);
		return result.toString();
	}
	
	@Override
	public boolean equals(Object obj) {
		// instanceof rejects null and non-license objects, so any two subclass instances with
		// equal fields compare equal whatever their class.
		if (!(obj instanceof LicenseFeatures))
			return false;
		LicenseFeatures other = (LicenseFeatures) obj;
		// licenseType is compared by identity, which is enough for enum constants. appVersionCode,
		// installationId and the sales-partner strings are left out, so licenses that differ only
		// in those are equal.
		return licenseType == other.licenseType
				&& numberOfKnxConnections == other.numberOfKnxConnections
				&& numberOfIrConnections == other.numberOfIrConnections
				&& numberOfHttpConnections == other.numberOfHttpConnections
				&& numberOfDmxConnections == other.numberOfDmxConnections
				&& numberOfSonosConnections == other.numberOfSonosConnections
				&& numberOfConnections == other.numberOfConnections
				&& numberOfSceneControls == other.numberOfSceneControls
				&& numberOfSipControls == other.numberOfSipControls
				&& numberOfRgbControls == other.numberOfRgbControls
				&& numberOfSqueezeBoxControls == other.numberOfSqueezeBoxControls
				&& numberOfIpCameras == other.numberOfIpCameras
				&& numberOfStandardControls == other.numberOfStandardControls
				&& numberOfControls == other.numberOfControls
				&& numberOfMultimediaButtons == other.numberOfMultimediaButtons
				&& numberOfProfiles == other.numberOfProfiles
				&& numberOfPinAreas == other.numberOfPinAreas
				&& useLogoImage == other.useLogoImage
				&& useHotelMode == other.useHotelMode
				&& useRemote == other.useRemote
				&& useScheduler == other.useScheduler
				&& useCustomJavascriptCode == other.useCustomJavascriptCode
				&& useSolarConditions == other.useSolarConditions
				&& schedulerNumberOfProfiles == other.schedulerNumberOfProfiles
				&& schedulerNumberOfRulesPerProfile == other.schedulerNumberOfRulesPerProfile;
	}
}
