package com.dalrovia.droidcontrol.config.editor.util;

/**
 * Group address found inside a KNX database
 */
final class GroupAddressEntry extends TypedItem {
	private final String address;

	/**
	 * The parser argument is not stored.
	 */
	public GroupAddressEntry(KnxProjectParser parser, String address, String name, String typeId) {
		super(name, typeId);
		this.address = address;
	}

	
	/**
	 * @return Group address
	 */
	public final String getAddress() {
		return address;
	}
}
