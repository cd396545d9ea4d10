package com.dalrovia.droidcontrol.config;

import com.dalrovia.knx.KnxTypeMarker;

/**
 * Data point of a connection that controls write to or read from.
 */
public abstract class Address extends IdentifiedConfig {

	private ConnectionConfig connectionConfig;

	private String name;

	/**
	 * Milliseconds between two reads; 0 means the default of the connection.
	 */
	private int refreshInterval;

	protected Address(String id, ConnectionConfig connectionConfig, String name) {
		super(id);
		this.connectionConfig = connectionConfig;
		this.name = name;
	}

	public ConnectionConfig getConnectionConfig() {
		return connectionConfig;
	}

	public void setConnectionConfig(ConnectionConfig newConnectionConfig) {
		ConnectionConfig oldConnectionConfig = connectionConfig;
		// The field is set before the event fires, so listeners that read the getter see the new
		// value.
		connectionConfig = newConnectionConfig;
		firePropertyChange("connectionConfig", oldConnectionConfig, newConnectionConfig);
	}

	public String getName() {
		return name;
	}

	public void setName(String newName) {
		String oldName = name;
		name = newName;
		firePropertyChange("name", oldName, newName);
	}

	public int getRefreshInterval() {
		return refreshInterval;
	}

	public void setRefreshInterval(int newRefreshInterval) {
		int oldRefreshInterval = refreshInterval;
		refreshInterval = newRefreshInterval;
		firePropertyChange("refreshInterval", oldRefreshInterval, newRefreshInterval);
	}

	/**
	 * @return the type of the values of this address, an enum of the connection's protocol
	 */
	public abstract KnxTypeMarker getDataType();

	/**
	 * The data type as an enum, for tables that list addresses of all protocols.
	 */
	public Enum<?> getAddressSpecificType() {
		// The cast holds because each subclass's data type is an enum that implements
		// KnxTypeMarker. A null data type returns null.
		return (Enum<?>) getDataType();
	}

	public abstract boolean isCanRead();

	public abstract boolean isCanWrite();

	@Override
	public String toString() {
		// Id first, then name, e.g. "a1:Lamp".
		return getId() + ":" + name;
	}
}
