/*
 * Watches the read address of addresses for the binding. doAddTo attaches the shared forwarder to
 * the readAddress bean property of KNX data points, doRemoveFrom detaches it, and the forwarder
 * reports each change through fireChange.
 */
package com.dalrovia.droidcontrol.config.editor.binding;

import com.dalrovia.droidcontrol.config.Address;
import com.dalrovia.droidcontrol.config.KnxDataPoint;

import java.beans.PropertyChangeListener;

import org.eclipse.core.databinding.observable.value.ValueDiff;
import org.eclipse.core.databinding.property.ISimplePropertyListener;
import org.eclipse.core.databinding.property.NativePropertyListener;

final class ReadAddressListener extends NativePropertyListener<Address, ValueDiff<? extends String>> {

	private final PropertyChangeListener forwarder = new ReadAddressForwarder(this);

	public ReadAddressListener(ReadAddressProperty property, ISimplePropertyListener listener) {
		super(property, listener);
	}

	/**
	 * Redeclared so the forwarders of this package, which receive the events, can report them.
	 */
	@Override
	protected final void fireChange(Address source, ValueDiff<? extends String> diff) {
		super.fireChange(source, diff);
	}

	@Override
	protected final void doRemoveFrom(Address source) {
		Address address = source;
		// Other address types get no listener, so no change events come from them. For HTTP,
		// infrared and Sonos addresses the displayed read value is always null anyway.
		if (address instanceof KnxDataPoint) {
			((KnxDataPoint) address).removePropertyChangeListener("readAddress", forwarder);
		}
	}

	@Override
	protected final void doAddTo(Address source) {
		Address address = source;
		if (address instanceof KnxDataPoint) {
			((KnxDataPoint) address).addPropertyChangeListener("readAddress", forwarder);
		}
	}

}
