/*
 * Component that holds at most one entry and keeps that entry's parent link pointing back at
 * itself.
 */
package com.dalrovia.droidcontrol.config.layout;

public abstract class SingleEntryComponent<C extends LayoutConstraints> extends LayoutComponent {
	
	private LayoutEntry<C> layoutEntry;
	
	SingleEntryComponent(LayoutEntry<C> layoutEntry) {
		if(layoutEntry != null) {
			this.layoutEntry = layoutEntry;
			layoutEntry.setParentComponent(this);
		}
	}

	SingleEntryComponent(IdGenerator idGenerator, SingleEntryComponent<C> other) {
		if(other.layoutEntry != null) {
			this.layoutEntry = other.layoutEntry.copy(idGenerator);
			this.layoutEntry.setParentComponent(this);
		}
	}
	
	public LayoutEntry<C> getLayoutEntry() {
		return layoutEntry;
	}

	/**
	 * Detaches the old entry before linking the new one, so passing the current entry again does
	 * not trip the already-linked check.
	 */
	public void setLayoutEntry(LayoutEntry<C> layoutEntry) {
		if(this.layoutEntry != null) {
			this.layoutEntry.setParentComponent(null);
		}
		this.layoutEntry = layoutEntry;
		if(this.layoutEntry != null) {
			this.layoutEntry.setParentComponent(this);
		}
	}

	/**
	 * Returns null when no entry is set, as getLayoutConstraints does too.
	 */
	public LayoutComponent getComponent() {
		return layoutEntry == null ? null : layoutEntry.getComponent();
	}
	
	public C getLayoutConstraints() {
		return layoutEntry == null ? null : layoutEntry.getConstraints();
	}
}
