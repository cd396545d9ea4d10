/*
 * Wraps one child with sizing settings: width and height scaling factors, an aspect-ratio range,
 * and a maximum width and height. The setters assign the values in pairs without property-change
 * events, and copies carry all six values along with a copied child.
 */
package com.dalrovia.droidcontrol.config.layout;

public class SqueezeLayoutComponent extends SingleEntryComponent<SqueezeConstraints> {

	private float widthScalingFactor = 1.0f, heightScalingFactor = 1.0f;
	/**
	 * The aspect-ratio range runs from 0 up to the largest float, and the size limits start at the
	 * largest int.
	 */
	private float minAspectRatio = 0.0f, maxAspectRatio = Float.MAX_VALUE;
	private int maxWidth = Integer.MAX_VALUE, maxHeight = Integer.MAX_VALUE;
	
	public SqueezeLayoutComponent(LayoutComponent subComponent, SqueezeConstraints constraints) {
		this(new SqueezeLayoutEntry(subComponent, constraints));
	}
	
	/**
	 * Private, so every instance built outside copying gets a fresh SqueezeLayoutEntry around the
	 * given child.
	 */
	private SqueezeLayoutComponent(SqueezeLayoutEntry layoutEntry) {
		super(layoutEntry);
	}

	/**
	 * Copies the child entry through the superclass, then all six sizing values.
	 */
	private SqueezeLayoutComponent(IdGenerator idGenerator, SqueezeLayoutComponent other) {
		super(idGenerator, other);
		this.widthScalingFactor = other.widthScalingFactor;
		this.heightScalingFactor = other.heightScalingFactor;
		this.minAspectRatio = other.minAspectRatio;
		this.maxAspectRatio = other.maxAspectRatio;
		this.maxWidth = other.maxWidth;
		this.maxHeight = other.maxHeight;
	}
	
	@Override
	public LayoutComponentType getType() {
		return LayoutComponentType.SQUEEZE_LAYOUT;
	}
	
	public final void setScalingFactors(float widthScalingFactor, float heightScalingFactor) {
		this.widthScalingFactor = widthScalingFactor;
		this.heightScalingFactor = heightScalingFactor;
	}
	
	public final void setAspectRatioRange(float minAspectRatio, float maxAspectRatio) {
		this.minAspectRatio = minAspectRatio;
		this.maxAspectRatio = maxAspectRatio;
	}
	
	public final void setMaxSize(int maxWidth, int maxHeight) {
		this.maxWidth = maxWidth;
		this.maxHeight = maxHeight;
	}
	
	public float getWidthScalingFactor() {
		return widthScalingFactor;
	}
	
	public float getHeightScalingFactor() {
		return heightScalingFactor;
	}
	
	public float getMinAspectRatio() {
		return minAspectRatio;
	}
	
	public float getMaxAspectRatio() {
		return maxAspectRatio;
	}
	
	public int getMaxWidth() {
		return maxWidth;
	}
	
	public int getMaxHeight() {
		return maxHeight;
	}
	
	@Override
	public final <V> V accept(LayoutVisitor2<V> visitor) {
		return visitor.visit(this);
	}
	
	@Override
	public String toString() {
		return "Squeeze";
	}
	
	/**
	 * Requires an entry to be set, since a missing one throws NullPointerException; the answer
	 * comes from the child.
	 */
	@Override
	public boolean isEmpty() {
		return getLayoutEntry().getComponent().isEmpty();
	}

	@Override
	public final LayoutComponent copy(IdGenerator idGenerator) {
		return new SqueezeLayoutComponent(idGenerator, this);
	}

}
