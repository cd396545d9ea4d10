package com.dalrovia.droidcontrol.config;

import java.util.Objects;

/**
 * One setting of a JavaScript connection, such as the host of the device the driver talks to.
 */
public class ConfigEntry extends BaseBean {

	private String key;

	private String value;

	private boolean mandatory;

	private LocalizedString displayName;

	private LocalizedString description;

	/**
	 * Values are stored as given, and none is checked for null.
	 */
	public ConfigEntry(String key, String value, boolean mandatory, LocalizedString displayName, LocalizedString description) {
		this.key = key;
		this.value = value;
		this.mandatory = mandatory;
		this.displayName = displayName;
		this.description = description;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String newKey) {
		String oldKey = key;
		key = newKey;
		// Each setter fires under its own property name, which the table bindings observe.
		firePropertyChange("key", oldKey, newKey);
	}

	public String getValue() {
		return value;
	}

	public void setValue(String newValue) {
		String oldValue = value;
		value = newValue;
		firePropertyChange("value", oldValue, newValue);
	}

	/**
	 * @return true if the connection needs a non-empty value
	 */
	public boolean isMandatory() {
		return mandatory;
	}

	public void setMandatory(boolean newMandatory) {
		boolean oldMandatory = mandatory;
		mandatory = newMandatory;
		firePropertyChange("mandatory", oldMandatory, newMandatory);
	}

	public LocalizedString getDisplayName() {
		return displayName;
	}

	public void setDisplayName(LocalizedString newDisplayName) {
		LocalizedString oldDisplayName = displayName;
		displayName = newDisplayName;
		firePropertyChange("displayName", oldDisplayName, newDisplayName);
	}

	public LocalizedString getDescription() {
		return description;
	}

	public void setDescription(LocalizedString newDescription) {
		LocalizedString oldDescription = description;
		description = newDescription;
		firePropertyChange("description", oldDescription, newDescription);
	}

	/**
	 * Entries are equal when all their fields are.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof ConfigEntry)) {
			return false;
		}
		ConfigEntry other = (ConfigEntry) obj;
		// Through Objects.equals, null fields compare equal to null fields.
		return Objects.equals(key, other.key) && Objects.equals(value, other.value)
				&& mandatory == other.mandatory && Objects.equals(displayName, other.displayName)
				&& Objects.equals(description, other.description);
	}

	/**
	 * Only the key is hashed; the other fields change while an entry is edited in a table.
	 */
	@Override
	public int hashCode() {
		// Hashing only the key stays consistent with equals, since equal entries share a key.
		// Changing the key of an entry held in a hash set loses it there.
		return Objects.hashCode(key);
	}
}
