package com.dalrovia.droidcontrol.config;

/**
 * How the user moves between the rooms of a profile.
 * 
 */
public enum NavigationMode {
	/**
	 * Rooms are shown as tiles
	 */
	TILES,
	/**
	 * Rooms are listed on a static sheet
	 */
	STATIC_SHEET
}
