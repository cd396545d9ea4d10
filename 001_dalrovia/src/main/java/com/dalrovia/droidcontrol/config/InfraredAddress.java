package com.dalrovia.droidcontrol.config;

import com.dalrovia.knx.KnxTypeMarker;

/**
 * The address of an infrared connection; writing an IR code to it makes the transmitter send the code.
 */
public class InfraredAddress extends Address {

	/**
	 * Type of the values written to an infrared address: the bytes of an IR code.
	 */
	public enum Type implements KnxTypeMarker {
		BYTES
	}

	public InfraredAddress(String id, InfraredConnectionConfig connectionConfig, String name) {
		super(id, connectionConfig, name);
	}

	@Override
	public InfraredConnectionConfig getConnectionConfig() {
		// The constructor takes only an InfraredConnectionConfig. Any other kind set later through
		// setConnectionConfig makes this cast throw.
		return (InfraredConnectionConfig) super.getConnectionConfig();
	}

	@Override
	public Type getDataType() {
		return Type.BYTES;
	}

	@Override
	public boolean isCanRead() {
		return false;
	}

	@Override
	public boolean isCanWrite() {
		return true;
	}
}
