/*
 * Presents the values of an AddressMap as a collection that reads through to the map, so size,
 * contains, clear and iteration reflect the map's current entries, while add stores an address
 * under its ID.
 */
package com.dalrovia.droidcontrol.config;

import java.util.AbstractCollection;
import java.util.Iterator;

/**
 * View of the values of an <code>AddressMap</code>; added addresses are stored under their ID.
 * 
 */
final class AddressValuesView extends AbstractCollection {

	private AddressMap owner;
	
	AddressValuesView(final AddressMap owner) {
		super();
		this.owner = owner;
	}

	@Override
	public final Iterator<Address> iterator() {
		return owner.rawValues().iterator();
	}

	@Override
	public final int size() {
		return owner.size();
	}

	@Override
	public final boolean contains(final Object o) {
		return owner.containsValue(o);
	}

	@Override	
	public final void clear() {
		owner.clear();
	}

	@Override	
	public final boolean add(final Object o) {
		Address a = (Address) o;
		// If the ID is already a key, the stored entry is replaced and false is returned, so the
		// size stays the same.
		boolean contained = owner.containsKey(a.getId());
		owner.put(a.getId(), a);
		
		if (contained) {
			return false;
		} else {
			return true;
		}
	}

}
