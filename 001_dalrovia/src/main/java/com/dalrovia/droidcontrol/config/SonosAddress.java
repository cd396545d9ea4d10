package com.dalrovia.droidcontrol.config;

import com.dalrovia.knx.KnxTypeMarker;

/**
 * Address of a Sonos connection; writing to it sends its command with the written value.
 */
public class SonosAddress extends Address {

	/**
	 * Types of the values written to a Sonos address.
	 */
	public enum DataType implements KnxTypeMarker {
		VOID,
		BOOLEAN,
		INTEGER,
		STRING
	}

	private final SonosCommandType commandType;

	private final DataType dataType;

	public SonosAddress(String id, SonosConnectionConfig connectionConfig, String name, SonosCommandType commandType, DataType dataType) {
		super(id, connectionConfig, name);
		this.commandType = commandType;
		this.dataType = dataType;
	}

	/**
	 * The constructor only takes a SonosConnectionConfig, which this cast relies on.
	 */
	@Override
	public SonosConnectionConfig getConnectionConfig() {
		return (SonosConnectionConfig) super.getConnectionConfig();
	}

	public SonosCommandType getCommandType() {
		return commandType;
	}

	@Override
	public DataType getDataType() {
		return dataType;
	}

	/**
	 * Sonos addresses are write-only. Writing sends the command, and no value can be read back
	 * from them.
	 */
	@Override
	public boolean isCanRead() {
		return false;
	}

	@Override
	public boolean isCanWrite() {
		return true;
	}
}
