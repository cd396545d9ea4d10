/*
 * Connection settings for the JS protocol, made of a script, a key/value configuration map and
 * optional driver data. The address shown for the connection is the value of the first
 * configuration key found in a fixed priority list, and replacing the configuration fires a change
 * of that representation. Two configurations count as duplicates when their driver names match and
 * their configuration maps hold equal entries.
 */
package com.dalrovia.droidcontrol.config;

import java.util.HashMap;
import java.util.Map;

public class JavascriptConnectionConfig extends ConnectionConfig {

	/**
	 * Lookup order for getAddressRepresentation; for example, a configuration holding both "host"
	 * and "url" reports the "host" value.
	 */
	private static final String[] ADDRESS_KEYS = {"ip", "host", "hostname", "url"};

	private final Map<String, ConfigEntry> configuration;

	private String jsCode;

	private JavascriptDriverData driverData;

	public JavascriptConnectionConfig(final String id, final String name, final String jsCode,
			final Map<String, ConfigEntry> configuration) {

		this(id, name, jsCode, configuration, null);
	}

	public JavascriptConnectionConfig(final String id, final String name, final String jsCode,
			final Map<String, ConfigEntry> configuration, final JavascriptDriverData driverData) {
		super(Protocol.JS, id, name);
		this.jsCode = jsCode;
		this.configuration = configuration;
		this.driverData = driverData;
	}

	/**
	 * copy constructor.
	 * @param other
	 */
	public JavascriptConnectionConfig(final JavascriptConnectionConfig other) {
		super(Protocol.JS, other.getId(), other.name);
		// The copy gets its own map, though the ConfigEntry values in it are shared with the
		// original; driver data is copied through its own copy constructor.
		this.configuration = new HashMap<>();
		this.configuration.putAll(other.configuration);
		this.jsCode = other.jsCode;
		if (other.driverData == null) {
			this.driverData = null;
		} else {
			this.driverData = new JavascriptDriverData(other.driverData);
		}
	}

	@Override
	public String getAddressRepresentation() {
		if (configuration != null) {
			// Returns the value of the first key present, or null when the configuration is null
			// or holds none of the keys.
			for (final String key : ADDRESS_KEYS) {
				final ConfigEntry entry = configuration.get(key);
				if (entry != null) {
					return entry.getValue();
				}
			}
		}
		return null;
	}

	@Override
	public boolean isRemoteConnection() {
		return true;
	}

	public String getJsCode() {
		return jsCode;
	}

	public void setJsCode(final String jsCode) {
		this.jsCode = jsCode;
	}

	public Map<String, ConfigEntry> getConfiguration() {
		return configuration;
	}

	public void setConfiguration(Map<String, ConfigEntry> newConfiguration) {
		// The old representation is read before the map is cleared so that the event carries the
		// previous value.
		String oldAddressRepresentation = getAddressRepresentation();
		
		// The map is refilled in place because the field is final; newConfiguration must not be
		// this same map, since clearing it would empty it before the copy.
		configuration.clear();
		configuration.putAll(newConfiguration);
		
		String newAddressRepresentation = getAddressRepresentation();
		
		firePropertyChange("addressRepresentation", oldAddressRepresentation, newAddressRepresentation);
	}

	public int getDefaultRefreshInterval() {
		return 60000;
	}

	public JavascriptDriverData getDriverData() {
		return driverData;
	}

	public void setDriverData(final JavascriptDriverData driverData) {
		this.driverData = driverData;
	}

	@Override
	public final boolean isDuplicateOf(ConnectionConfig config) {
		// A config without an ID is never a duplicate.
		if (!(config instanceof JavascriptConnectionConfig) || NO_ID.equals(config.getId())) {
			return false;
		}
		
		JavascriptConnectionConfig other = (JavascriptConnectionConfig) config;
		
		
		JavascriptDriverData thisDriverData = driverData;
		JavascriptDriverData otherDriverData = other.getDriverData();
		
		boolean conditionA;
		
		// conditionA holds when both sides lack driver data, or when both have drivers with equal
		// names; versions and other driver fields are ignored.
		if ((thisDriverData == null && otherDriverData != null) || (thisDriverData != null && otherDriverData == null)) {
			conditionA = false;
		} else if (thisDriverData != null && !thisDriverData.getName().equals(otherDriverData.getName())) {
			conditionA = false;
		} else {
			conditionA = true;
		}
		
		
		Map<String, ConfigEntry> otherConfiguration = other.getConfiguration();
		
		boolean conditionB = true;
		
		if (conditionA) {
			// conditionB needs equal sizes, then an equal value for each key; a key missing on the
			// other side yields null there, which fails against a non-null value.
			if (configuration.size() != otherConfiguration.size()) {
				conditionB = false;
			} else {
				for (String key : configuration.keySet()) {
					Object v1 = configuration.get(key);
					Object v2 = otherConfiguration.get(key);
					
					if (v1 == null) {
						if (v2 != null) {
							conditionB = false;
							break;
						}
					} else {
						if (!v1.equals(v2)) {
							conditionB = false;
							break;
						}
					}
				}
			}
		}
		
		return conditionA && conditionB;
	}
}
