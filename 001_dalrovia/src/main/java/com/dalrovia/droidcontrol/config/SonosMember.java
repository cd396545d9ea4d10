package com.dalrovia.droidcontrol.config;

/**
 * Player of a Sonos group; the host may be missing when the player is known by its serial number only.
 */
public class SonosMember extends NetworkAddress {

	private final String displayName;

	/**
	 * Creates new instance.
	 * 
	 * @param host
	 * @param port
	 * @param serialNumber
	 */
	public SonosMember(final String host, final int port, final String serialNumber) {
		super(host, port);
		// The serial number doubles as the display name; there is no separate name.
		this.displayName = serialNumber;
	}

	/**
	 * @return the serial number that identifies the player
	 */
	public final String getDisplayName() {
		return displayName;
	}
}
