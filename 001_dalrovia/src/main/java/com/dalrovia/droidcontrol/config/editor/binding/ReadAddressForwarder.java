/*
 * Relays a KNX data point's read-address change to its ReadAddressListener. It takes the address
 * from the event source, so a single forwarder serves every observed address.
 */
package com.dalrovia.droidcontrol.config.editor.binding;

import com.dalrovia.droidcontrol.config.Address;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

final class ReadAddressForwarder implements PropertyChangeListener {

	private ReadAddressListener owner;

	ReadAddressForwarder(ReadAddressListener owner) {
		this.owner = owner;
	}

	@Override
	public final void propertyChange(PropertyChangeEvent evt) {
		Address address = (Address) evt.getSource();
		owner.fireChange(address, null);
	}

}
