/*
 * Holds the outcome of pairing a read and a write address: the derived display name goes to
 * TextHolder, alongside both raw address names and both address data objects. Only code in this
 * package can create one.
 */
package com.dalrovia.droidcontrol.config.editor.wizards;

import com.dalrovia.droidcontrol.config.editor.util.AddressData;

/**
 * Result of matching a read and write address against an {@link AddressNamePairPattern2}.
 *
 */
public final class AddressNamePairMatch extends TextHolder {
	private final String readName;
	private final String writeName;
	public final AddressData readData;
	public final AddressData writeData;

	AddressNamePairMatch(String name, String readName, String writeName, AddressData readData,
			AddressData writeData) {
		super(name);
		this.readName = readName;
		this.writeName = writeName;
		this.readData = readData;
		this.writeData = writeData;
	}

	public String getReadName() {
		return readName;
	}

	public String getWriteName() {
		return writeName;
	}
}
