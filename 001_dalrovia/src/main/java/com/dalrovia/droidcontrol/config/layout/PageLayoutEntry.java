/*
 * Entry binding a page's child to its PageConstraints; copy duplicates the child through the
 * generator and copies the margins.
 */
package com.dalrovia.droidcontrol.config.layout;

public final class PageLayoutEntry extends LayoutEntry<PageConstraints> {

	public PageLayoutEntry(LayoutComponent component, PageConstraints constraints) {
		super(component, constraints);
	}

	@Override
	public final LayoutEntry copy(IdGenerator idGenerator) {
		return new PageLayoutEntry(getComponent().copy(idGenerator), new PageConstraints(getConstraints()));
	}	
}
