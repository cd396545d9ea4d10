/*
 * Relays a KNX data point's write-address change to its WriteAddressListener. It uses the event
 * source as the address, so one forwarder serves all observed data points.
 */
package com.dalrovia.droidcontrol.config.editor.binding;

import com.dalrovia.droidcontrol.config.Address;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

final class WriteAddressForwarder implements PropertyChangeListener {

	private WriteAddressListener owner;

	WriteAddressForwarder(WriteAddressListener owner) {
		this.owner = owner;
	}

	@Override
	public final void propertyChange(PropertyChangeEvent evt) {
		Address address = (Address) evt.getSource();
		owner.fireChange(address, null);
	}

}
