package com.dalrovia.droidcontrol.config;

/**
 * Network address of an item
 */
public class NetworkAddress {

	private final String host;

	private final int port;

	/**
	 * Creates new instance.
	 * 
	 * @param host
	 * @param port
	 */
	public NetworkAddress(final String host, final int port) {
		this.host = host;
		this.port = port;
	}

	public final String getHost() {
		return this.host;
	}

	public final int getPort() {
		return port;
	}
}
