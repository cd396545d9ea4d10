/*
 * A JavaScript connection configuration that also carries a list of JavaScript addresses, which
 * can be copied and renamed so that they carry the connection's name as a prefix.
 */
package com.dalrovia.droidcontrol.config;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class JavascriptAddressConfig extends JavascriptConnectionConfig {
	
	private List<JavascriptAddress> addresses;
	
	public JavascriptAddressConfig(final String id, final String name, final String jsCode,
			final Map<String, ConfigEntry> configuration, final JavascriptDriverData driverData,
			final List<JavascriptAddress> addresses) {
		
		super(id, name, jsCode, configuration, driverData);
		this.addresses = addresses;
	}

	/**
	 * copy constructor
	 * @param other
	 */
	public JavascriptAddressConfig(final JavascriptAddressConfig other) {
		super(other);
		// The copy gets its own list, but its address objects are the same instances as in the
		// original, so renaming them affects both.
		this.addresses = new ArrayList<>();
		this.addresses.addAll(other.addresses);
	}
	
	public final List<JavascriptAddress> getAddresses() {
		return addresses;
	}

	/**
	 * Sets list of addresses.
	 * @param addresses
	 */
	public final void setAddresses(final List<JavascriptAddress> addresses) {
		this.addresses = addresses;
	}

	/**
	 * Prefixes the addresses with the name of this connection configuration.
	 */
	public final void prefixAddressNames() {
		for (final JavascriptAddress address : addresses) {
			final String addressName = address.getName();
			// Names that already start with the connection name are skipped, so a second call adds
			// no second prefix; for example, connection "Hall" turns "Lamp" into "Hall", a
			// separator character, a space and "Lamp".
			if (!addressName.startsWith(name)) {
				address.setName(name + '\u02f8' + " " + addressName);
			}
		}
	}
}
