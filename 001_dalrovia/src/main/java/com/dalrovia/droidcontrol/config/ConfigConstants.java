package com.dalrovia.droidcontrol.config;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Constants of profile bundles.
 * 
 */
public final class ConfigConstants {

	/**
	 * Base names of the resource folders in a profile bundle, e.g. "room" for "room-land".
	 */
	public static final Set<String> resourceTypes = Collections.unmodifiableSet(new HashSet<>(Arrays.asList(
			"control", "page", "profile", "room")));

	/**
	 * IDs of profiles that are exempt from the licence check.
	 */
	public static final String[] DROID_CONTROL_IDS = {};

	/**
	 * The class holds only constants and is never instantiated. The resource type set is
	 * unmodifiable.
	 */
	private ConfigConstants() {
	}
}
