package com.dalrovia.droidcontrol.config;

/**
 * Orientation of a device display.
 * 
 */
public enum DisplayOrientation {
	PORTRAIT, LANDSCAPE
}
