/*
 * Describes an infrared transmitter by host, port, transmitter kind and protocol version. Changing
 * host or port fires both that property and the derived addressRepresentation, so bindings on the
 * shown host:port text refresh too. Duplicate checks compare only host and port.
 */
package com.dalrovia.droidcontrol.config;

import com.dalrovia.droidcontrol.config.util.RemoteAddressChecker;

/**
 * Connection to an infrared transmitter reached over the network.
 */
public class InfraredConnectionConfig extends ConnectionConfig {

	/**
	 * Keyword of the IRTrans reply that carries a learned code.
	 */
	public static final String LEARN_COMMAND = "LEARN";

	/**
	 * Kinds of infrared transmitters.
	 */
	public enum Type {
		IRTRANS,
		BROADLINK
	}

	private String address;

	private int port;

	private Type type;

	private int version;

	public InfraredConnectionConfig(final String id, final String name, final String address, final int port,
			final Type type, final int version) {
		super(Protocol.IR, id, name);
		this.address = address;
		this.port = port;
		this.type = type;
		this.version = version;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(final String address) {
		String oldAddress = this.address;
		// Captured before the field changes; read afterwards, the event would carry the new text
		// as its old value.
		String oldRepresentation = getAddressRepresentation();

		this.address = address;

		firePropertyChange("address", oldAddress, address);
		firePropertyChange("addressRepresentation", oldRepresentation, getAddressRepresentation());
	}

	public int getPort() {
		return port;
	}

	public void setPort(final int port) {
		int oldPort = this.port;
		String oldRepresentation = getAddressRepresentation();

		this.port = port;

		firePropertyChange("port", oldPort, port);
		firePropertyChange("addressRepresentation", oldRepresentation, getAddressRepresentation());
	}

	public Type getType() {
		return type;
	}

	public void setType(final Type type) {
		Type oldType = this.type;
		this.type = type;
		firePropertyChange("type", oldType, type);
	}

	/**
	 * @return the version of the IRTrans protocol, 1 or 2
	 */
	public int getVersion() {
		return version;
	}

	public void setVersion(final int version) {
		int oldVersion = this.version;
		this.version = version;
		firePropertyChange("version", oldVersion, version);
	}

	@Override
	public String getAddressRepresentation() {
		// A host of irbox and port 21000 give irbox:21000; a null host gives null followed by the
		// port.
		return address + ":" + port;
	}

	@Override
	public boolean isRemoteConnection() {
		return RemoteAddressChecker.isRemote(address);
	}

	/**
	 * Compares host and port.
	 */
	@Override
	public final boolean isDuplicateOf(final ConnectionConfig config) {
		// A connection of another class, or one whose id is NO_ID, never counts as a duplicate;
		// only the argument's id is checked.
		if (!(config instanceof InfraredConnectionConfig) || NO_ID.equals(config.getId())) {
			return false;
		}
		InfraredConnectionConfig other = (InfraredConnectionConfig) config;
		String otherAddress = other.getAddress();

		// The host comparison tolerates null, so two null hosts with equal ports match; type and
		// version play no part.
		return (address == null ? otherAddress == null : address.equals(otherAddress))
				&& port == other.getPort();
	}
}
