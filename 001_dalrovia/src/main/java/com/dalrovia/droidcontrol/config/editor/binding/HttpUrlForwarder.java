/*
 * Reports a change of an HTTP connection's URL for one address. It stores that address because the
 * event source is the connection config, not the address shown.
 */
package com.dalrovia.droidcontrol.config.editor.binding;

import com.dalrovia.droidcontrol.config.Address;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

final class HttpUrlForwarder implements PropertyChangeListener {

	private WriteAddressListener owner;

	private final Address address;

	HttpUrlForwarder(WriteAddressListener owner, Address address) {
		this.owner = owner;
		this.address = address;
	}

	@Override
	public final void propertyChange(PropertyChangeEvent evt) {
		owner.fireChange(address, null);
	}

}
