/*
 * Binds one child component to its constraints and tracks which component contains the entry; the
 * child and constraints are required and fixed, while the parent link can change.
 */
package com.dalrovia.droidcontrol.config.layout;

public abstract class LayoutEntry<C extends LayoutConstraints> {

	private LayoutComponent parentComponent;
	private final LayoutComponent component;
	private final C constraints;

	LayoutEntry(LayoutComponent component, C constraints) {
		if (component == null)
			throw new IllegalArgumentException();
		if (constraints == null)
			throw new IllegalArgumentException();

		this.component = component;
		this.constraints = constraints;
		
		// Attaching here makes the component refuse any later entry, which ties each component to
		// one entry.
		component.attach(this);
	}

	/**
	 * Null always detaches; a non-null parent is accepted only when the entry is currently
	 * unlinked.
	 */
	final void setParentComponent(LayoutComponent parentComponent) {
		if (parentComponent != null && this.parentComponent != null)
			throw new IllegalStateException("layout entry already linked to a parent layout component");
		this.parentComponent = parentComponent;
	}
	
	public final LayoutComponent getParentComponent() {
		return parentComponent;
	}

	public final LayoutComponent getComponent() {
		return component;
	}

	public final C getConstraints() {
		return constraints;
	}

	public abstract LayoutEntry<C> copy(IdGenerator idGenerator);
	
	@Override
	public String toString() {
		return String.format("Entry {comp=%s, constr=%s}", component, constraints);
	}
}
