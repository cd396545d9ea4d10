package com.dalrovia.droidcontrol.config.editor.util;

/**
 * Data structure used during parsing, holds a communication object ID as well as a name.
 */
final class ComObjectRef extends NamedItem {
	/**
	 * Used as the key into group addresses by id.
	 */
	private final String comObjectId;

	public ComObjectRef(String comObjectId, String name) {
		super(name);
		this.comObjectId = comObjectId;
	}

	
	/**
	 * @return Communication object ID
	 */
	public final String getComObjectId() {
		return comObjectId;
	}
}
