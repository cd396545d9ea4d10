/*
 * Pairs a child component with its GridExtent and copies both when the entry is copied.
 */
package com.dalrovia.droidcontrol.config.layout;

public final class GridLayoutEntry extends LayoutEntry<GridExtent> {

	public GridLayoutEntry(LayoutComponent component, GridExtent extent) {
		super(component, extent);
	}
	
	/**
	 * Returns the narrower type so callers avoid a cast; the copied component attaches to the new
	 * entry.
	 */
	public final GridLayoutEntry copyEntry(IdGenerator idGenerator) {
		return new GridLayoutEntry(
				getComponent().copy(idGenerator), 
				new GridExtent(getConstraints()));
	}
	
	@Override
	public final LayoutEntry copy(IdGenerator idGenerator) {
		return copyEntry(idGenerator);
	}
}
