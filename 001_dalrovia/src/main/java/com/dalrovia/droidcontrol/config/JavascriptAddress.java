/*
 * An address naming one driver property, with its type, read and write permissions, an optional
 * icon and an optional value range. Unlike the fixed-type addresses, every attribute here can be
 * edited, and each setter fires a change for bindings. A change of type also fires
 * addressSpecificType, the enum view that the base class derives from getDataType.
 */
package com.dalrovia.droidcontrol.config;

import com.dalrovia.knx.KnxTypeMarker;

/**
 * Address of a JavaScript connection; it names a property of the driver.
 */
public class JavascriptAddress extends Address {

	/**
	 * Types of the driver properties.
	 */
	public enum Type implements KnxTypeMarker {
		BOOLEAN,
		UNSIGNED_INTEGER,
		SIGNED_INTEGER,
		FLOAT,
		STRING,
		VOID
	}

	private String propertyName;

	private Type dataType;

	private boolean canRead;

	private boolean canWrite;

	private String iconName;

	/**
	 * -1 means no icon.
	 */
	private int iconId = -1;

	/**
	 * -1 means no lower bound.
	 */
	private double rangeFrom = -1;

	/**
	 * -1 means no upper bound.
	 */
	private double rangeTo = -1;

	public JavascriptAddress(String id, JavascriptConnectionConfig connectionConfig, String name, String propertyName, Type dataType, boolean canRead, boolean canWrite) {
		// Icon and range are not constructor arguments; they keep their -1 defaults until set.
		super(id, connectionConfig, name);
		this.propertyName = propertyName;
		this.dataType = dataType;
		this.canRead = canRead;
		this.canWrite = canWrite;
	}

	@Override
	public JavascriptConnectionConfig getConnectionConfig() {
		return (JavascriptConnectionConfig) super.getConnectionConfig();
	}

	public String getPropertyName() {
		return propertyName;
	}

	public void setPropertyName(String newPropertyName) {
		String oldPropertyName = propertyName;
		propertyName = newPropertyName;
		firePropertyChange("propertyName", oldPropertyName, newPropertyName);
	}

	@Override
	public Type getDataType() {
		return dataType;
	}

	public void setDataType(Type newDataType) {
		Type oldDataType = dataType;
		dataType = newDataType;

		firePropertyChange("dataType", oldDataType, dataType);
		// Tables bound to addressSpecificType would otherwise keep showing the old type, since
		// that property is only computed from getDataType and has no setter of its own. Both
		// events carry the same old and new values.
		firePropertyChange("addressSpecificType", oldDataType, dataType);
	}

	@Override
	public boolean isCanRead() {
		return canRead;
	}

	public void setCanRead(boolean newCanRead) {
		boolean oldCanRead = canRead;
		canRead = newCanRead;
		firePropertyChange("canRead", oldCanRead, newCanRead);
	}

	@Override
	public boolean isCanWrite() {
		return canWrite;
	}

	public void setCanWrite(boolean newCanWrite) {
		boolean oldCanWrite = canWrite;
		canWrite = newCanWrite;
		firePropertyChange("canWrite", oldCanWrite, newCanWrite);
	}

	public String getIconName() {
		return iconName;
	}

	public void setIconName(String newIconName) {
		String oldIconName = iconName;
		iconName = newIconName;
		firePropertyChange("iconName", oldIconName, newIconName);
	}

	public int getIconId() {
		return iconId;
	}

	/**
	 * Passing -1 removes the icon.
	 */
	public void setIconId(int newIconId) {
		int oldIconId = iconId;
		iconId = newIconId;
		firePropertyChange("iconId", oldIconId, newIconId);
	}

	public double getRangeFrom() {
		return rangeFrom;
	}

	/**
	 * Nothing keeps rangeFrom below rangeTo; passing -1 removes the lower bound.
	 */
	public void setRangeFrom(double newRangeFrom) {
		double oldRangeFrom = rangeFrom;
		rangeFrom = newRangeFrom;
		firePropertyChange("rangeFrom", oldRangeFrom, newRangeFrom);
	}

	public double getRangeTo() {
		return rangeTo;
	}

	/**
	 * Passing -1 removes the upper bound.
	 */
	public void setRangeTo(double newRangeTo) {
		double oldRangeTo = rangeTo;
		rangeTo = newRangeTo;
		firePropertyChange("rangeTo", oldRangeTo, newRangeTo);
	}
}
