/*
 * Base of every node in the layout tree, recording the single entry that holds it and leaving
 * type, visiting, emptiness and copying to subclasses.
 */
package com.dalrovia.droidcontrol.config.layout;

import com.dalrovia.droidcontrol.config.BaseBean;

public abstract class LayoutComponent extends BaseBean {
	
	private LayoutEntry<?> parentLayoutEntry;
	
	LayoutComponent() {}
	
	public abstract LayoutComponentType getType();
	
	public abstract <V> V accept(LayoutVisitor2<V> visitor);	
	
	public abstract boolean isEmpty();
	
	protected abstract LayoutComponent copy(IdGenerator idGenerator);
	
	/**
	 * Called by the LayoutEntry constructor; a second attach throws, so a component sits in at
	 * most one entry.
	 */
	final void attach(LayoutEntry<?> parent) {
		if(parentLayoutEntry != null)
			throw new IllegalStateException("layout component already attached to a parent layout entry");
		parentLayoutEntry = parent;
	}

	public LayoutEntry<?> getParentLayoutEntry() {
		return parentLayoutEntry;
	}
}
