/*
 * A multi-address connection configuration fixed to the KNX protocol, inheriting all address
 * handling.
 */
package com.dalrovia.droidcontrol.config;

import java.util.List;

public class KnxConnectionConfig extends MultiAddressConnectionConfig {

	public KnxConnectionConfig(String id, String name, List<NetworkAddress> addresses) {
		super(Protocol.KNX, id, name, addresses);
	}

}
