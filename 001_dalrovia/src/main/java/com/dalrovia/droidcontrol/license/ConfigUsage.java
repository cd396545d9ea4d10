package com.dalrovia.droidcontrol.license;

import com.dalrovia.droidcontrol.config.ConnectionConfig;
import com.dalrovia.droidcontrol.config.NavigationMode;
import com.dalrovia.droidcontrol.config.Profile;
import com.dalrovia.droidcontrol.config.Room;
import com.dalrovia.droidcontrol.config.Section;
import com.dalrovia.droidcontrol.config.util.CompositeHistoryItem;
import com.dalrovia.droidcontrol.config.control.ControlConfig;
import com.dalrovia.droidcontrol.config.control.ControlVisitor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

/**
 * Contains info about how many connections, controls, rooms, etc. are used in the current screen configuration.
 */
public final class ConfigUsage {
	
	private int numberOfKnxConnections;
	private int numberOfIrConnections;
	private int numberOfHttpConnections;
	private int numberOfSonosConnections;
	private int numberOfJsConnections;
	private int numberOfConnections;
	int numberOfSceneControls;
	int numberOfSipControls;
	int numberOfRgbControls;
	int numberOfSqueezeBoxControls;
	int numberOfIpCameras;
	int numberOfStandardControls;
	int numberOfControls;
	int numberOfMultimediaButtons;
	
	private int numberOfRooms;
	private int numberOfPinProtectedRooms;
	
	private boolean usesTileNavigation;
	private boolean hasRemoteConnection;
	private boolean hasJsConnection;

	/**
	 * Visitor for counting the controls in the profile.
	 * @see ControlCollector
	 */
	private final ControlVisitor<Void> controlCallback = new ControlCounter(this);
	
	public static ConfigUsage create(Profile profile) {
		return create(profile, 0);
	}

	/**
	 * useSonos only marks JS usage; a positive value makes fitsLicense require custom JavaScript.
	 */
	public static ConfigUsage create(Profile profile, int useSonos) {
		ConfigUsage result = new ConfigUsage();
		result.loadConfig(profile);

		if (useSonos > 0) {
			result.hasJsConnection = true;
		}

		return result;
	}
	
	/**
	 * Use factory methods to create a fresh instance of this object.
	 */
	private ConfigUsage() {
	}

	/**
	 * Scans the config and counts the elements it uses.
	 */
	private void loadConfig(Profile profile) {
		// 1. Count the total number of rooms
		countRooms(profile);
		// 2. Count the total number of connections
		countConnections(profile);
		// 3. Count the controls per type
		registerControls(profile);
		// 4. Count the pin-protected rooms
		countPinProtectedRooms(profile);
		
		// Calculate other features
		usesTileNavigation = profile.getNavigationMode() == NavigationMode.TILES;
	}
	
	/**
	 * Counts the total number of rooms that are available in every section in the profile.
	 */
	private void countRooms(Profile profile) {
		// countSections is never read.
		ArrayList<Section> sections = profile.getSections();
		int countSections = sections.size();
		// Rooms are reset, but the other counters are not; each instance is loaded once through
		// create.
		numberOfRooms = 0;
		for (Section section : sections) {
			numberOfRooms += section.getNumberOfRooms();
		}
	}
	
	/**
	 * Count the different types of connection devices that are used in the profile.
	 */
	private void countConnections(Profile profile) {
		Set<ConnectionConfig> connections = CompositeHistoryItem.collectConnections(profile);
		// The total counts distinct connections from the set, so duplicates count once.
		numberOfConnections = connections.size();
		for (ConnectionConfig connection : connections) {
			// One remote connection is enough to require useRemote.
			hasRemoteConnection |= connection.isRemoteConnection();
			switch (connection.getProtocol()) {
			case KNX:
				numberOfKnxConnections++;
				break;
				
			case IR:
				numberOfIrConnections++;
				break;
				
			case HTTP:
				numberOfHttpConnections++;
				break;

			case SONOS:
				numberOfSonosConnections++;
				break;

			case JS:
				numberOfJsConnections++;
				break;

			default:
				// A protocol outside these five aborts the scan with an exception, so adding a
				// protocol needs a case here.
				throw new IllegalStateException();
			}
		}
	}
	
	/**
	 * Counts the number of used controls per type. They are collected before so each one is visitied only once.
	 */
	private void registerControls(Profile profile) {
		// Collect all controls in the profile before counting them
		Set<ControlConfig> allControls = collectControls(profile);
		
		// Visit every control and count it
		for (ControlConfig each : allControls) {
			// Only the counter's visits change the control counts; the order does not matter.
			each.accept(controlCallback);
		}
	}
	
	private static Set<ControlConfig> collectControls(Profile profile) {
		// Identity set so a control reached along several paths counts once, even if two controls
		// are equal by equals.
		Set<ControlConfig> result = Collections.newSetFromMap(new IdentityHashMap<ControlConfig, Boolean>());
		new ControlCollector(result).walkSections(profile);
		return result;
	}
	
	private void countPinProtectedRooms(Profile profile) {
		for (Section section : profile.getSections()) {
			for (Room room : section.getRooms()) {
				// Counts rooms through getRooms, independent of the countRooms total.
				if (room.isPinProtected())
					numberOfPinProtectedRooms++;
			}
		}
	}

	/**
	 * Compares the usage with the config features and checks whether they fit together.
	 * @param features - all allowed features
	 */
	public final boolean fitsLicense(LicenseFeatures features) {
		// Every count must be within its limit; for example, 6 KNX connections against a limit of
		// 5 fails.
		return numberOfKnxConnections <= features.numberOfKnxConnections
				&& numberOfIrConnections <= features.numberOfIrConnections
				&& numberOfHttpConnections <= features.numberOfHttpConnections
				&& features.numberOfDmxConnections >= 0		// No connection type yet
				&& numberOfSonosConnections <= features.numberOfSonosConnections
				&& numberOfJsConnections <= features.numberOfJsConnections
				&& numberOfConnections <= features.numberOfConnections
				&& numberOfSceneControls <= features.numberOfSceneControls
				&& numberOfSipControls <= features.numberOfSipControls
				&& numberOfRgbControls <= features.numberOfRgbControls
				&& numberOfSqueezeBoxControls <= features.numberOfSqueezeBoxControls
				&& numberOfIpCameras <= features.numberOfIpCameras
				&& numberOfStandardControls <= features.numberOfStandardControls
				&& numberOfControls <= features.numberOfControls
				&& numberOfMultimediaButtons <= features.numberOfMultimediaButtons
				&& numberOfPinProtectedRooms <= features.numberOfPinAreas
				&& (!usesTileNavigation || features.useHotelMode)
				&& (!hasRemoteConnection || features.useRemote)
            	&& (!hasJsConnection || features.useCustomJavascriptCode);
	}
	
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

	public final int getNumberOfPinProtectedRooms() {
		return numberOfPinProtectedRooms;
	}
	
	public final boolean isTileNavigation() {
		return usesTileNavigation;
	}
	
	public final boolean isRemoteConnection() {
		return hasRemoteConnection;
	}

	public final boolean hasJsConnection () {
		return hasJsConnection;
	}
}
