/*
 * Page entry constraints with margins only; the copy constructor copies those margins.
 */
package com.dalrovia.droidcontrol.config.layout;

public final class PageConstraints extends LayoutConstraints {

	public PageConstraints() {}
	
	PageConstraints(PageConstraints other) {
		super(other);
	}
	
	@Override
	public final String toString() {
		return "PageConstraints";
	}
}
