package com.dalrovia.droidcontrol.config;

/**
 * Connection to a device or service that addresses send to and read from.
 */
public abstract class ConnectionConfig extends IdentifiedConfig {

	/**
	 * Id of a connection that is not part of a profile; such a connection is never a duplicate.
	 */
	public static final String NO_ID = "";

	/**
	 * Protocols of the connections.
	 */
	public enum Protocol {
		/**
		 * HTTP, IR and SONOS are not async; only KNX and JS are.
		 */
		HTTP(false),
		IR(false),
		KNX(true),
		SONOS(false),
		JS(true);

		private final boolean async;

		Protocol(final boolean async) {
			this.async = async;
		}

		/**
		 * Whether values arrive on their own, so addresses can be added one by one.
		 */
		public boolean isAsync() {
			return async;
		}
	}

	private final Protocol protocol;

	protected String name;

	protected ConnectionConfig(final Protocol protocol, final String id, final String name) {
		super(id);
		this.protocol = protocol;
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setName(final String name) {
		String oldName = this.name;
		this.name = name;
		// The event fires after the field is set, so listeners see the new name through the
		// getter.
		firePropertyChange("name", oldName, name);
	}

	public final Protocol getProtocol() {
		return protocol;
	}

	/**
	 * @return the target of the connection as shown to the user, or null if there is none
	 */
	public abstract String getAddressRepresentation();

	/**
	 * @return true if the connection leaves the local network
	 */
	public abstract boolean isRemoteConnection();

	/**
	 * @return true if the given connection has the same protocol and target as this one
	 */
	public abstract boolean isDuplicateOf(ConnectionConfig config);

	@Override
	public String toString() {
		// A connection without a representation shows "null", e.g. "(Lamp, HTTP, null)".
		return "(" + getName() + ", " + getProtocol() + ", " + getAddressRepresentation() + ")";
	}
}
