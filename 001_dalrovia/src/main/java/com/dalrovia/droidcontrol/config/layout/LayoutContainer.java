/*
 * Component holding an ordered list of entries whose parent links are maintained by EntryList.
 */
package com.dalrovia.droidcontrol.config.layout;

import java.util.ArrayList;

public abstract class LayoutContainer<C extends LayoutConstraints, E extends LayoutEntry<C>> extends LayoutComponent {

	private final ArrayList<E> entries = new EntryList(this);
	
	LayoutContainer() {}

	/**
	 * Each entry is copied rather than shared; the cast is needed because copy returns
	 * LayoutEntry<C>, not E.
	 */
	LayoutContainer(IdGenerator idGenerator, LayoutContainer<C, E> other) {
		for (E entry : other.entries) {
			@SuppressWarnings("unchecked")
			E entryCopy = (E) entry.copy(idGenerator);
			entries.add(entryCopy);
		}
	}
	
	public ArrayList<E> getLayoutEntries() {
		return entries;
	}
}
