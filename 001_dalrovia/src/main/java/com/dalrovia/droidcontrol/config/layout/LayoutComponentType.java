/*
 * Kinds of layout node, one returned by each component's getType.
 */
package com.dalrovia.droidcontrol.config.layout;

public enum LayoutComponentType {
	PAGE,
	GRID_LAYOUT,
	SQUEEZE_LAYOUT,
	CONTROL_ELEMENT,
}
