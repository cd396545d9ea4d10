package com.dalrovia.droidcontrol.config;

import java.util.Collection;
import java.util.HashMap;

/**
 * A HashMap from address IDs to addresses whose values() method returns a cached view
 * that also supports adding addresses.
 * 
 */
final class AddressMap extends HashMap<String, Address> {

	private AddressValuesView cachedValues;

	/**
	 * Creates new instance.
	 */
	AddressMap() {
		super();		
	}
	
	@Override
	public final Collection<Address> values() {
		if (this.cachedValues != null) {
			return this.cachedValues;
		} else {
			return this.cachedValues = new AddressValuesView(this);
		}
	}

	/**
	 * Exposes the plain HashMap values so the view can iterate without calling back into the
	 * overridden values().
	 */
	final Collection<Address> rawValues() {
		return super.values();
	}
}
