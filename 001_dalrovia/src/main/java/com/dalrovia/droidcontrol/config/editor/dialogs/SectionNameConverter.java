package com.dalrovia.droidcontrol.config.editor.dialogs;

import com.dalrovia.droidcontrol.config.Room;

import org.eclipse.core.databinding.conversion.Converter;

/**
 * Converter used to display the name of a room's section in a table.
 */
final class SectionNameConverter extends Converter<Room, String> {
	/**
	 * Declares Room to String for the data binding framework.
	 */
	public SectionNameConverter() {
		super(Room.class, String.class);
	}

	@Override
	public final String convert(Room buildingStation) {
		// Uses the default text, so the section name does not follow the current language.
		return buildingStation.getSection().getLabel().getDefaultText();
	}
}
