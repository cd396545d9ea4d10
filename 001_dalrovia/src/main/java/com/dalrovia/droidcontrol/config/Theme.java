package com.dalrovia.droidcontrol.config;

/**
 * Visual styles of a profile.
 * 
 */
public enum Theme {
	/**
	 * The only style, so every profile has this theme.
	 */
	POLISHED
}
