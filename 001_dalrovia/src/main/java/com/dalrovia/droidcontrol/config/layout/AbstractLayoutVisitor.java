/*
 * Walks a layout tree: pages and squeeze components recurse into their single child, grids into
 * each entry, and control-element visits are left to subclasses.
 */
package com.dalrovia.droidcontrol.config.layout;

public abstract class AbstractLayoutVisitor<V> implements LayoutVisitor2<V> {
	
	@Override
	public final V visit(PageLayoutComponent component) {
		return visitSingleEntry(component);
	}

	@Override
	public final V visit(GridLayoutComponent component) {
		return visitContainer(component);
	}
	
	@Override
	public final V visit(SqueezeLayoutComponent component) {
		return visitSingleEntry(component);
	}
	
	protected V visitSingleEntry(SingleEntryComponent<?> component) {
		LayoutComponent subComponent = component.getComponent();
		if (subComponent == null)
			return null;
		return subComponent.accept(this);
	}
	
	/**
	 * Visits children in list order and discards their results, so a grid always yields null.
	 */
	protected V visitContainer(LayoutContainer<?, ?> component) {
		for (LayoutEntry<?> entry : component.getLayoutEntries()) {
			LayoutComponent subComponent = entry.getComponent();
			subComponent.accept(this);
		}
		return null;
	}
}
