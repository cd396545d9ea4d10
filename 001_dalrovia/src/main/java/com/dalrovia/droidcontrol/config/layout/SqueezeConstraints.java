/*
 * Squeeze entry constraints with margins only; the public copy constructor copies those margins.
 */
package com.dalrovia.droidcontrol.config.layout;

public final class SqueezeConstraints extends LayoutConstraints {

	public SqueezeConstraints() {}
	
	public SqueezeConstraints(SqueezeConstraints other) {
		super(other);
	}
	
	@Override
	public final String toString() {
		return "SqueezeConstraints";
	}
}
