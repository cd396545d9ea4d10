/*
 * Derives the write text shown for an address, with one branch per address type. The result is the
 * KNX write group address, the HTTP URL, the infrared host and port, the Sonos connection's
 * representation, or a check mark for writable JavaScript addresses. Setting has no effect, and
 * adaptListener supplies a WriteAddressListener that watches the same sources.
 */
package com.dalrovia.droidcontrol.config.editor.binding;

import com.dalrovia.droidcontrol.config.Address;
import com.dalrovia.droidcontrol.config.HttpAddress;
import com.dalrovia.droidcontrol.config.InfraredAddress;
import com.dalrovia.droidcontrol.config.InfraredConnectionConfig;
import com.dalrovia.droidcontrol.config.JavascriptAddress;
import com.dalrovia.droidcontrol.config.KnxDataPoint;
import com.dalrovia.droidcontrol.config.SonosAddress;
import com.dalrovia.droidcontrol.config.editor.i18n.Messages;
import com.dalrovia.knx.GroupAddress;

import org.eclipse.core.databinding.observable.value.ValueDiff;
import org.eclipse.core.databinding.property.INativePropertyListener;
import org.eclipse.core.databinding.property.ISimplePropertyListener;

public final class WriteAddressProperty extends TypedValueProperty<Address, String> {

	public static final WriteAddressProperty instance = new WriteAddressProperty();

	private WriteAddressProperty() {
		super(String.class);
	}

	@Override
	protected final void doSetValue(Address source, String value) {
	}

	@Override
	protected final String doGetValue(Address source) {
		Address address = source;
		// A KNX data point without a write group address shows null.
		if (address instanceof KnxDataPoint) {
			KnxDataPoint dp = (KnxDataPoint) address;
			GroupAddress writeAddress = dp.getWriteAddress();
			if (writeAddress == null) {
				return null;
			} else {
				return writeAddress.toString();
			}
		} else if (address instanceof HttpAddress) {
			HttpAddress httpAddress = (HttpAddress) address;
			// The URL's external form is shown, the same value the listener watches through the
			// connection's url property.
			String addressValue = httpAddress.getConnectionConfig().getUrl().toExternalForm();
			return addressValue;
		} else if (address instanceof InfraredAddress) {
			InfraredAddress infraredAddress = (InfraredAddress) address;
			InfraredConnectionConfig connectionConfig = infraredAddress.getConnectionConfig();
			// Host and port are joined with a colon, so a host of "ir-box" and port 8080 give
			// "ir-box:8080".
			StringBuilder b = new StringBuilder();
			b.append(connectionConfig.getAddress());
			b.append(':');
			b.append(connectionConfig.getPort());
			String addressValue = b.toString();
			return addressValue;
		} else if (address instanceof SonosAddress) {
			SonosAddress sonosAddress = (SonosAddress) address;
			String addressValue = sonosAddress.getConnectionConfig().getAddressRepresentation();
			return addressValue;
		} else if (address instanceof JavascriptAddress) {
			JavascriptAddress javascriptAddress = (JavascriptAddress) address;
			// JavaScript addresses show the check mark message only when writable, and null
			// otherwise.
			if (javascriptAddress.isCanWrite()) {
				return Messages.EditJavascriptConnectionConfigDialog_CheckMark;
			} else {
				return null;
			}
		}
		// Any other address type fails here. A new Address subtype needs a branch here and, for
		// live updates, one in WriteAddressListener.
		throw new IllegalStateException();
	}

	@Override
	public final INativePropertyListener<Address> adaptListener(final ISimplePropertyListener<Address, ValueDiff<? extends String>> listener) {
		return new WriteAddressListener(this, listener);
	}

}
