/*
 * Watches the values that WriteAddressProperty displays and reports their changes to the binding.
 * KNX data points share one forwarder on their writeAddress property. HTTP and infrared addresses
 * each get their own forwarder on their connection config, kept in a map so doRemoveFrom can
 * detach exactly the instance doAddTo attached. Sonos and JavaScript addresses get no listener.
 */
package com.dalrovia.droidcontrol.config.editor.binding;

import com.dalrovia.droidcontrol.config.Address;
import com.dalrovia.droidcontrol.config.HttpAddress;
import com.dalrovia.droidcontrol.config.InfraredAddress;
import com.dalrovia.droidcontrol.config.InfraredConnectionConfig;
import com.dalrovia.droidcontrol.config.KnxDataPoint;

import java.beans.PropertyChangeListener;
import java.util.LinkedHashMap;

import org.eclipse.core.databinding.observable.value.ValueDiff;
import org.eclipse.core.databinding.property.ISimplePropertyListener;
import org.eclipse.core.databinding.property.NativePropertyListener;

final class WriteAddressListener extends NativePropertyListener<Address, ValueDiff<? extends String>> {

	private final PropertyChangeListener forwarder = new WriteAddressForwarder(this);

	/**
	 * Per-address forwarders are needed because connection config events name the config as their
	 * source. The stored forwarder carries the address to report.
	 */
	private final LinkedHashMap<HttpAddress, PropertyChangeListener> httpListeners = new LinkedHashMap<HttpAddress, PropertyChangeListener>();

	private final LinkedHashMap<InfraredAddress, PropertyChangeListener> infraredListeners = new LinkedHashMap<InfraredAddress, PropertyChangeListener>();

	public WriteAddressListener(WriteAddressProperty property, ISimplePropertyListener listener) {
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

		if (address instanceof KnxDataPoint) {
			((KnxDataPoint) address).removePropertyChangeListener("writeAddress", forwarder);
		}

		if (address instanceof HttpAddress) {
			// Removing the map entry first means an address that was never added, or was already
			// removed, finds null and is skipped.
			PropertyChangeListener listener = httpListeners.remove(address);
			if (listener != null) {
				HttpAddress httpAddress = (HttpAddress) address;
				httpAddress.getConnectionConfig().removePropertyChangeListener("url", listener);
			}
		}

		if (address instanceof InfraredAddress) {
			PropertyChangeListener listener = infraredListeners.remove(address);
			if (listener != null) {
				InfraredAddress infraredAddress = (InfraredAddress) address;
				InfraredConnectionConfig connectionConfig = infraredAddress.getConnectionConfig();
				// Both names must match those added in doAddTo, since the displayed text combines
				// the host and the port.
				connectionConfig.removePropertyChangeListener("address", listener);
				connectionConfig.removePropertyChangeListener("port", listener);
			}
		}
	}

	@Override
	protected final void doAddTo(Address source) {
		Address address = source;

		if (address instanceof KnxDataPoint) {
			((KnxDataPoint) address).addPropertyChangeListener("writeAddress", forwarder);
		}

		if (address instanceof HttpAddress) {
			// The forwarder is stored before registration so doRemoveFrom can look up this exact
			// instance.
			HttpUrlForwarder httpUrlForwarder = new HttpUrlForwarder(this, address);
			httpListeners.put((HttpAddress) address, httpUrlForwarder);

			HttpAddress httpAddress = (HttpAddress) address;
			httpAddress.getConnectionConfig().addPropertyChangeListener("url", httpUrlForwarder);
		}

		if (address instanceof InfraredAddress) {
			// This local forwarder shadows the shared KNX field. It is a separate instance for
			// this one infrared address.
			InfraredAddressForwarder forwarder = new InfraredAddressForwarder(this, address);
			infraredListeners.put((InfraredAddress) address, forwarder);

			InfraredAddress infraredAddress = (InfraredAddress) address;
			InfraredConnectionConfig connectionConfig = infraredAddress.getConnectionConfig();
			connectionConfig.addPropertyChangeListener("address", forwarder);
			connectionConfig.addPropertyChangeListener("port", forwarder);
		}
	}

}
