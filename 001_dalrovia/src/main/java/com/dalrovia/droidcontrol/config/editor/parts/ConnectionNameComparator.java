/*
 * Orders connection configurations by name, for sorting a profile's connection list.
 */
package com.dalrovia.droidcontrol.config.editor.parts;

import com.dalrovia.droidcontrol.config.ConnectionConfig;

import java.util.Comparator;

final class ConnectionNameComparator implements Comparator {
	
		@Override
		public final int compare(Object ca, Object cb) {
			final ConnectionConfig a = (ConnectionConfig) ca;
			final ConnectionConfig b = (ConnectionConfig) cb;
			// Case-sensitive natural String order.
			return a.getName().compareTo(b.getName());
		}
	}
