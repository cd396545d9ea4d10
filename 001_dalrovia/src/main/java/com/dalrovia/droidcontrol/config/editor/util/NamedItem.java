package com.dalrovia.droidcontrol.config.editor.util;

/**
 * Data structure object used to house temporary values while parsing ETS projects. Contains
 * an item with a name.
 */
abstract class NamedItem {
	/**
	 * May be null; consumers call it unguarded.
	 */
	private final String name;

	public NamedItem(String name) {
		this.name = name;
	}

	
	/**
	 * @return Name of this item
	 */
	public final String getName() {
		return name;
	}
}
