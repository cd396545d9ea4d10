/*
 * An address on a KNX connection that pairs a data type with optional group addresses for reading
 * and writing. Whether it can be read or written follows from which of the two addresses is set,
 * and each setter fires a property change.
 */
package com.dalrovia.droidcontrol.config;

import com.dalrovia.knx.GroupAddress;
import com.dalrovia.knx.KnxDataType;

public class KnxDataPoint extends Address {

	private KnxDataType dataType;
	private GroupAddress readAddress;
	private GroupAddress writeAddress;
	
	public KnxDataPoint(String id, KnxConnectionConfig connectionConfig, KnxDataType dataType, String name, GroupAddress readAddress, GroupAddress writeAddress) {
		super(id, connectionConfig, name);
		this.dataType = dataType;
		this.readAddress = readAddress;
		this.writeAddress = writeAddress;
	}
	
	@Override
	public KnxConnectionConfig getConnectionConfig() {
		// The cast holds for the config given to the constructor, which only accepts a
		// KnxConnectionConfig.
		return (KnxConnectionConfig) super.getConnectionConfig();
	}
	
	@Override
	public KnxDataType getDataType() {
		return dataType;
	}
	
	public void setDataType(KnxDataType newDataType) {
		KnxDataType oldDataType = dataType;
		dataType = newDataType;
		
		// Two events with the same old and new values are fired, so listeners of either the data
		// type or the address-specific type see the change.
		firePropertyChange("dataType", oldDataType, dataType);
		firePropertyChange("addressSpecificType", oldDataType, dataType);
	}
	
	@Override
	public boolean isCanRead() {
		return readAddress != null;
	}
	
	@Override
	public boolean isCanWrite() {
		return writeAddress != null;
	}
	
	public GroupAddress getReadAddress() {
		return readAddress;
	}
	
	public void setReadAddress(GroupAddress newReadAddress) {
		GroupAddress oldAddress = this.readAddress;
		
		readAddress = newReadAddress;
		
		firePropertyChange("readAddress", oldAddress, newReadAddress);
	}
	
	public GroupAddress getWriteAddress() {
		return writeAddress;
	}
	
	public void setWriteAddress(GroupAddress newWriteAddress) {
		GroupAddress oldAddress = this.writeAddress;
		
		writeAddress = newWriteAddress;
		
		firePropertyChange("writeAddress", oldAddress, newWriteAddress);
	}
	
	@Override
	public String toString() {
		// Joins the base text, data type, read address and write address with colons; an unset
		// address appears as "null".
		return super.toString() + ":" + dataType + ':' + readAddress + ':' + writeAddress;
	}
}
