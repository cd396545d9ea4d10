/*
 * Maps a layout component's type to the child component kind used by the structure editor; page
 * components are rejected with an IllegalArgumentException.
 */
package com.dalrovia.droidcontrol.config.editor.parts.profilestruct;

import com.dalrovia.droidcontrol.config.layout.LayoutComponent;

/**
 * The type of a child component.
 */
public enum ChildComponentType {
	CONTROL_ELEMENT,
	GRID_LAYOUT,
	SQUEEZE_LAYOUT,
	MEDIA_FRAME;

	public static ChildComponentType fromComponent(LayoutComponent component) {
		switch(component.getType()) {
		case PAGE:
			throw new IllegalArgumentException();
		case GRID_LAYOUT:
			return GRID_LAYOUT;
		case SQUEEZE_LAYOUT:
			return SQUEEZE_LAYOUT;
		case CONTROL_ELEMENT:
			return CONTROL_ELEMENT;
		}
		// Reached for any component type the switch does not handle.
		throw new IllegalStateException();
	}
}
