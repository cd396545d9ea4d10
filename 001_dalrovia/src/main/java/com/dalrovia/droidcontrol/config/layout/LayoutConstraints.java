/*
 * Base for per-entry constraints, holding four margins that start at zero and are copied by
 * subclass copy constructors.
 */
package com.dalrovia.droidcontrol.config.layout;

import com.dalrovia.droidcontrol.config.BaseBean;

public abstract class LayoutConstraints extends BaseBean {

	private int marginLeft, marginTop, marginRight, marginBottom;
	
	LayoutConstraints() {}

	LayoutConstraints(LayoutConstraints other) {
		this.marginLeft = other.marginLeft;
		this.marginTop = other.marginTop;
		this.marginRight = other.marginRight;
		this.marginBottom = other.marginBottom;
	}

	/**
	 * Fires four events in the order left, top, right, bottom; each old value is read before its
	 * field is assigned, because arguments evaluate left to right.
	 */
	public final void setMargins(int left, int top, int right, int bottom) {
		this.firePropertyChange("marginLeft", this.marginLeft, this.marginLeft = left);
		this.firePropertyChange("marginTop", this.marginTop, this.marginTop = top);
		this.firePropertyChange("marginRight", this.marginRight, this.marginRight = right);
		this.firePropertyChange("marginBottom", this.marginBottom, this.marginBottom = bottom);
	}
			
	public int getMarginLeft() {
		return marginLeft;
	}
	
	public int getMarginTop() {
		return marginTop;
	}
	
	public int getMarginRight() {
		return marginRight;
	}
	
	public int getMarginBottom() {
		return marginBottom;
	}
}
