/*
 * List of layout entries that keeps each entry's parent link in step with membership: added
 * entries point to the owning container, and removed ones are detached.
 */
package com.dalrovia.droidcontrol.config.layout;

import com.dalrovia.droidcontrol.config.CallbackArrayList;

final class EntryList extends CallbackArrayList {

	private LayoutContainer container;
	
	EntryList(LayoutContainer container) {
		super();
		this.container = container;
	}
	
	@Override
	protected final void onItemRemoved(Object item) {
		LayoutEntry entry = (LayoutEntry) item;
		entry.setParentComponent(null);
	}

	@Override
	protected final void onItemAdded(Object item) {
		LayoutEntry entry = (LayoutEntry) item;
		entry.setParentComponent(container);
	}
}
