package com.dalrovia.droidcontrol.config.editor.dialogs;

import com.dalrovia.droidcontrol.config.Room;

import org.eclipse.core.databinding.conversion.Converter;

/**
 * Converter used to display the room name in a table.
 */
final class RoomNameConverter extends Converter<Room, String> {
	/**
	 * Declares Room to String for the data binding framework.
	 */
	public RoomNameConverter() {
		super(Room.class, String.class);
	}

	@Override
	public final String convert(Room buildingStation) {
		// Uses the default text, so the shown name matches what RoomFilter searches.
		return buildingStation.getLabel().getDefaultText();
	}
}
