package com.dalrovia.droidcontrol.config;

/**
 * Operating systems of devices running profiles.
 * 
 */
public enum Platform {
	ANDROID, IOS
}
