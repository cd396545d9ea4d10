/*
 * Connection settings that hold a list of host/port addresses. The list is shown as a
 * comma-separated host:port text, a connection is remote when any of its hosts is judged remote,
 * and duplicate detection matches addresses by host and port within the same protocol.
 */
package com.dalrovia.droidcontrol.config;

import com.dalrovia.droidcontrol.config.util.RemoteAddressChecker;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Base class for all connection configs featuring multiple addresses
 */
public abstract class MultiAddressConnectionConfig extends ConnectionConfig {

	List<NetworkAddress> addresses;

	MultiAddressConnectionConfig(final Protocol protocol, final String id, final String name,
			final List<NetworkAddress> addresses) {
		super(protocol, id, name);
		this.addresses = addresses;
	}

	public List<NetworkAddress> getAddresses() {
		return this.addresses;
	}

	public void setAddresses(final List<NetworkAddress> addresses) {
		// The old list and representation are captured first so that both change events carry the
		// previous values.
		List<NetworkAddress> oldAddresses = new ArrayList<>(this.addresses);
		String oldRepresentation = this.getAddressRepresentation();
		
		// The incoming list is copied, so later changes to the caller's list do not alter this
		// config.
		this.addresses = new ArrayList<>();
		this.addresses.addAll(addresses);
		
		firePropertyChange("addresses", oldAddresses, this.addresses);
		firePropertyChange("addressRepresentation", oldRepresentation, this.getAddressRepresentation());
	}

	public String getAddressRepresentation() {
		// An empty list gives null rather than an empty string.
		if (addresses.isEmpty()) {
			return null;
		}

		return formatAddresses();
	}

	@Override
	public boolean isRemoteConnection() {
		for (final NetworkAddress address : this.addresses) {
			if (RemoteAddressChecker.isRemote(address.getHost())) {
				return true;
			}
		}
		return false;
	}

	@Override
	public String toString() {
		return "(" + getName() + ", " + getProtocol() + ", " + formatAddresses() + ")";
	}
	
	String formatAddresses() {
		StringBuilder sb = new StringBuilder();
		// For example, hosts "a" and "b" with ports 1 and 2 give "a:1, b:2"; no separator follows
		// the last entry.
		for (int i = 0; i < this.addresses.size(); i++) {
			NetworkAddress address = this.addresses.get(i);
			sb.append(address.getHost());
			sb.append(":");
			sb.append(address.getPort());
			if (i < this.addresses.size() - 1) {
				sb.append(", ");
			}
		}
		return sb.toString();
	}
	
	/**
	 * Compares two <code>MultiAddressConnectionConfig</code>s by comparing each address.
	 */
	@Override
	public final boolean isDuplicateOf(ConnectionConfig config) {
		if (!(config instanceof MultiAddressConnectionConfig) || NO_ID.equals(config.getId())
				|| !this.getProtocol().equals(config.getProtocol())) {
			return false;
		}
		MultiAddressConnectionConfig other = (MultiAddressConnectionConfig) config;

		// Each address here must have a match in the other list; extra addresses on the other side
		// are not checked, and an empty list here yields true.
		Iterator<NetworkAddress> ite = addresses.iterator();
		while (ite.hasNext()) {
			NetworkAddress sameAddress = ite.next();
			Iterator<NetworkAddress> ite2 = other.getAddresses().iterator();
			boolean found = false;
			
			while (!found && ite2.hasNext()) {
				NetworkAddress compAddress = ite2.next();
				String host1 = sameAddress.getHost();
				String host2 = compAddress.getHost();

				// Hosts match when both are null or when they are equal; ports must be identical.
				if (((host1 == null) ? (host2==null) : host1.equals(host2))
						&& (sameAddress.getPort() == compAddress.getPort())) {
					found = true;
				}

			}
			if (!found) {
				return false;
			}
		}

		return true;
	}
}
