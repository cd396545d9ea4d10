package com.dalrovia.droidcontrol.config;

import com.dalrovia.droidcontrol.config.SonosAddress.DataType;

/**
 * Commands a Sonos address sends to its player; each takes a value of one data type.
 */
public enum SonosCommandType {
	/**
	 * NONE, the transport commands and the volume steps take no value.
	 */
	NONE(DataType.VOID),
	PLAY(DataType.VOID),
	PAUSE(DataType.VOID),
	STOP(DataType.VOID),
	NEXT(DataType.VOID),
	PREVIOUS(DataType.VOID),
	VOLUME_UP(DataType.VOID),
	VOLUME_DOWN(DataType.VOID),
	/**
	 * Only SET_VOLUME, SET_MUTE and SET_URI carry a value: an integer, a boolean and a string.
	 */
	SET_VOLUME(DataType.INTEGER),
	TOGGLE_MUTE(DataType.VOID),
	SET_MUTE(DataType.BOOLEAN),
	SET_URI(DataType.STRING);

	/**
	 * Despite its name this holds the type of the value, not a value.
	 */
	private final DataType commandValue;

	SonosCommandType(final DataType commandValue) {
		this.commandValue = commandValue;
	}

	/**
	 * @return the type of the value the command takes
	 */
	public DataType getCommandValue() {
		return commandValue;
	}
}
