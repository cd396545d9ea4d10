/*
 * Background choices for a grid; grids start with NONE.
 */
package com.dalrovia.droidcontrol.config.layout;

public enum ControlsGridBackgroundStyle {
	NONE,
	MEDIA_CONTROL_FRAME,
}
