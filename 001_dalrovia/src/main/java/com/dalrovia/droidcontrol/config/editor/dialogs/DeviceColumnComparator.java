/*
 * Orders device rows by the sorted column. Column 0 compares names ignoring case, 1 the display
 * size, 2 the app version through the shared comparator, and 3 the joined address text; any other
 * index throws UnknownColumnException.
 */
package com.dalrovia.droidcontrol.config.editor.dialogs;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import com.dalrovia.droidcontrol.config.editor.dnd.EditorUtils;
import com.dalrovia.droidcontrol.config.editor.util.Comparators;
import com.dalrovia.droidcontrol.config.editor.util.IndexedComparator;
import com.dalrovia.droidcontrol.config.editor.util.UnknownColumnException;
import com.dalrovia.droidcontrol.config.device.DeviceInfo;

final class DeviceColumnComparator extends IndexedComparator {

	@Override
	protected final int compareColumn(int columnIndex, Object o1, Object o2) {
		DeviceInfo di1 = (DeviceInfo) o1;
		DeviceInfo di2 = (DeviceInfo) o2;
		switch (columnIndex) {
		case 0:
			return di1.getName().compareToIgnoreCase(di2.getName());
		case 1:
			return di1.getDisplaySize().compareTo(di2.getDisplaySize());
		case 2:
			return Comparators.INSTANCE.compare(di1.getAppVersionName(), di2.getAppVersionName());
		case 3:
			Set<InetSocketAddress> addresses1 = di1.getServerSocketAddresses();
			Set<InetSocketAddress> addresses2 = di2.getServerSocketAddresses();
			// joinAddresses returns null when there are no addresses, so an empty string stands
			// in for it here.
			return Objects.toString(joinAddresses(addresses1), "").compareToIgnoreCase(Objects.toString(joinAddresses(addresses2), ""));
		default:
			throw new UnknownColumnException(columnIndex);
		}
	}

	private static String joinAddresses(Set<InetSocketAddress> addresses) {
		if (addresses == null || addresses.isEmpty()) {
			return null;
		}
		List<String> ret = new ArrayList<>();
		for (InetSocketAddress address : addresses) {
			InetAddress a = address.getAddress();
			// IPv4 addresses give bare dotted text via getHostAddress; any other address uses
			// InetAddress.toString, which can put a host name before the slash.
			String string = (a instanceof Inet4Address) ? ((Inet4Address) a).getHostAddress() : a.toString();
			ret.add(string);
		}
		return EditorUtils.join(ret, ", ");
	}
}
