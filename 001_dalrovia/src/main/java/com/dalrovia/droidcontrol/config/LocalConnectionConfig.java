package com.dalrovia.droidcontrol.config;

/**
 * Connection that never leaves the device the profile runs on.
 */
public abstract class LocalConnectionConfig extends ConnectionConfig {

	protected LocalConnectionConfig(final Protocol protocol, final String id, final String name) {
		super(protocol, id, name);
	}

	@Override
	public final boolean isRemoteConnection() {
		return false;
	}
}
