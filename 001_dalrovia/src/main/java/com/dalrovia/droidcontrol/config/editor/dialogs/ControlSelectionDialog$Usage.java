package com.dalrovia.droidcontrol.config.editor.dialogs;

/**
 * Describes components where a control is used.
 */
enum ControlSelectionDialog$Usage {
	/**
	 * Locations where a control can be used.
	 */
	ROOM,
	UNUSED,
	PROFILE,
	SECTION,
	ROOM_LAYOUT
}
