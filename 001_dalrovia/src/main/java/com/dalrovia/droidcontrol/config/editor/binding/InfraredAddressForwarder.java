/*
 * Reports a change of an infrared connection's host or port as a change of the stored address,
 * since events arrive from the connection config rather than from the address.
 */
package com.dalrovia.droidcontrol.config.editor.binding;

import com.dalrovia.droidcontrol.config.Address;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

final class InfraredAddressForwarder implements PropertyChangeListener {

	private WriteAddressListener owner;

	private final Address address;

	InfraredAddressForwarder(WriteAddressListener owner, Address address) {
		this.owner = owner;
		this.address = address;
	}

	@Override
	public final void propertyChange(PropertyChangeEvent evt) {
		owner.fireChange(address, null);
	}

}
