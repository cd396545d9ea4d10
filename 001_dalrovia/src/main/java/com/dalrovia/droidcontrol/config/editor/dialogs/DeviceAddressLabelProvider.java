package com.dalrovia.droidcontrol.config.editor.dialogs;

import com.dalrovia.droidcontrol.config.device.DeviceInfo;
import com.dalrovia.droidcontrol.config.editor.dnd.EditorUtils;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.eclipse.jface.viewers.ColumnLabelProvider;

/**
 * Shows the addresses a device can still be reached at, joined with commas, in the same form the
 * address column is sorted by.
 */
final class DeviceAddressLabelProvider extends ColumnLabelProvider {
	@Override
	public final String getText(Object element) {
		final Set<InetSocketAddress> addresses = ((DeviceInfo) element).getServerSocketAddresses();
		if (addresses == null || addresses.isEmpty()) {
			// No addresses, or a null set, show as an empty cell.
			return ""; //$NON-NLS-1$
		}
		final List<String> texts = new ArrayList<>();
		// The order of the addresses follows the set's iteration order.
		for (final InetSocketAddress address : addresses) {
			final InetAddress a = address.getAddress();
			// An unresolved manual address has no InetAddress; its host name is shown instead.
			if (a == null) {
				texts.add(address.getHostString());
			} else {
				// IPv4 addresses show as the plain dotted address. Others use
				// InetAddress.toString, which is "hostname/literal" with an empty host name part
				// when none is known.
				texts.add(a instanceof Inet4Address ? a.getHostAddress() : a.toString());
			}
		}
		return EditorUtils.join(texts, ", "); //$NON-NLS-1$
	}
}
