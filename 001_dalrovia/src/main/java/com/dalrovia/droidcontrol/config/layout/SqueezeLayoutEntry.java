/*
 * Entry binding a squeeze component's child to SqueezeConstraints; copy duplicates the child
 * through the generator and copies the margins.
 */
package com.dalrovia.droidcontrol.config.layout;

public final class SqueezeLayoutEntry extends LayoutEntry<SqueezeConstraints> {

	public SqueezeLayoutEntry(LayoutComponent component, SqueezeConstraints constraints) {
		super(component, constraints);
	}

	@Override
	public final LayoutEntry copy(IdGenerator idGenerator) {
		return new SqueezeLayoutEntry(
				getComponent().copy(idGenerator),
				new SqueezeConstraints(getConstraints()));
	}
}
