/*
 * Selects the addresses that belong to one connection, for filtering a profile's address list.
 */
package com.dalrovia.droidcontrol.config.editor.parts;

import com.dalrovia.droidcontrol.config.Address;
import com.dalrovia.droidcontrol.config.ConnectionConfig;

final class ConnectionMatcher implements EntryMatcher<Address> {

	private final ConnectionConfig connection;

	ConnectionMatcher(ConnectionConfig connection) {
		this.connection = connection;
	}

	@Override
	public final boolean matches(final Address bean) {
		// Compares by identity, so a distinct but equal connection object does not match.
		return bean.getConnectionConfig() == connection;
	}
}
