/*
 * Derives the read text shown for an address. doGetValue turns each address type into display
 * text, and adaptListener hands out a ReadAddressListener that reports changes of KNX read
 * addresses. Setting the value has no effect.
 */
package com.dalrovia.droidcontrol.config.editor.binding;

import com.dalrovia.droidcontrol.config.Address;
import com.dalrovia.droidcontrol.config.HttpAddress;
import com.dalrovia.droidcontrol.config.InfraredAddress;
import com.dalrovia.droidcontrol.config.JavascriptAddress;
import com.dalrovia.droidcontrol.config.KnxDataPoint;
import com.dalrovia.droidcontrol.config.SonosAddress;
import com.dalrovia.droidcontrol.config.editor.i18n.Messages;
import com.dalrovia.knx.GroupAddress;

import org.eclipse.core.databinding.observable.value.ValueDiff;
import org.eclipse.core.databinding.property.INativePropertyListener;
import org.eclipse.core.databinding.property.ISimplePropertyListener;

public final class ReadAddressProperty extends TypedValueProperty<Address, String> {

	public static final ReadAddressProperty instance = new ReadAddressProperty();

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private ReadAddressProperty() {
		// The reported value type is Comparable rather than String. The raw cast lets that class
		// pass the Class<String> constructor parameter.
		super((Class<String>) (Class) Comparable.class);
	}

	@Override
	protected final void doSetValue(Address source, String value) {
	}

	@Override
	protected final String doGetValue(Address source) {
		Address address = source;
		// A KNX data point shows its read group address as text, or null when none is set.
		if (address instanceof KnxDataPoint) {
			KnxDataPoint dp = (KnxDataPoint) address;
			GroupAddress readAddress = dp.getReadAddress();
			if (readAddress == null) {
				return null;
			} else {
				return readAddress.toString();
			}
		} else if (address instanceof HttpAddress) {
			return null;
		} else if (address instanceof InfraredAddress) {
			return null;
		} else if (address instanceof SonosAddress) {
			return null;
		} else if (address instanceof JavascriptAddress) {
			// A JavaScript address shows the check mark message when it can read, and null
			// otherwise.
			JavascriptAddress javascriptAddress = (JavascriptAddress) address;
			if (javascriptAddress.isCanRead()) {
				return Messages.EditJavascriptConnectionConfigDialog_CheckMark;
			} else {
				return null;
			}
		}
		// An address of any other type fails here, so a new Address subtype needs its own branch.
		throw new IllegalStateException();
	}

	@Override
	public final INativePropertyListener<Address> adaptListener(final ISimplePropertyListener<Address, ValueDiff<? extends String>> listener) {
		return new ReadAddressListener(this, listener);
	}

}
