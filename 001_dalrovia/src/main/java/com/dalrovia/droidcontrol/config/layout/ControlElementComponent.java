/*
 * Leaf of the layout tree that pairs a control configuration with a changeable localized label; it
 * accepts visitors, reports itself as never empty, and copies itself without using the id
 * generator.
 */
package com.dalrovia.droidcontrol.config.layout;

import com.dalrovia.droidcontrol.config.LocalizedString;
import com.dalrovia.droidcontrol.config.control.ControlConfig;

public final class ControlElementComponent extends LayoutComponent {

	private final ControlConfig controlConfig;
	private LocalizedString label;
	
	public ControlElementComponent(ControlConfig controlConfig, LocalizedString label) {
		this.controlConfig = controlConfig;
		this.label = label;
	}
	
	/**
	 * Copies share the same control configuration object but get a new LocalizedString built from
	 * the source label.
	 */
	private ControlElementComponent(ControlElementComponent other) {
		this.controlConfig = other.controlConfig;
		this.label = new LocalizedString(other.label);
	}

	@Override
	public final LayoutComponentType getType() {
		return LayoutComponentType.CONTROL_ELEMENT;
	}

	public final ControlConfig getControlConfig() {
		return controlConfig;
	}

	public final LocalizedString getLabel() {
		return label;
	}
	
	/**
	 * Reports the change with the previous and the new label through the inherited property-change
	 * mechanism.
	 */
	public final void setLabel(LocalizedString label) {
		LocalizedString oldValue = this.label;
		this.label = label;
		this.firePropertyChange("label", oldValue, label);
	}
	
	@Override
	public final <V> V accept(LayoutVisitor2<V> visitor) {
		return visitor.visit(this);
	}

	/**
	 * Shows the name of the control type's enum constant.
	 */
	@Override
	public final String toString() {
		return controlConfig.getControlType().name();
	}

	@Override
	public final boolean isEmpty() {
		// Control elements are never empty
		return false;
	}

	@Override
	public final LayoutComponent copy(IdGenerator idGenerator) {
		return new ControlElementComponent(this);
	}
}
