package com.dalrovia.droidcontrol.config;

import com.dalrovia.knx.KnxTypeMarker;

/**
 * The address of an HTTP connection; writing to it sends a request to the connection's URL.
 */
public class HttpAddress extends Address {

	/**
	 * Type of the values written to an HTTP address: the text of the request.
	 */
	public enum Type implements KnxTypeMarker {
		STRING
	}

	public HttpAddress(String id, HttpConnectionConfig connectionConfig, String name) {
		super(id, connectionConfig, name);
	}

	@Override
	public HttpConnectionConfig getConnectionConfig() {
		// The constructor takes only an HttpConnectionConfig. Any other kind set later through
		// setConnectionConfig makes this cast throw.
		return (HttpConnectionConfig) super.getConnectionConfig();
	}

	@Override
	public Type getDataType() {
		return Type.STRING;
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
