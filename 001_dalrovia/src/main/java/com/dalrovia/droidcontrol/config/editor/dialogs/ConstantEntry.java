package com.dalrovia.droidcontrol.config.editor.dialogs;

import com.dalrovia.droidcontrol.config.BaseBean;

/**
 * The data object for one entry in the constants page.
 */
final class ConstantEntry extends BaseBean {

	final java.lang.String name;

	final String value;

	/**
	 * The constructor.
	 * @param name The name of the constant.
	 * @param value The value of the constant.
	 */
	public ConstantEntry(java.lang.String name, String value) {
		this.name = name;
		this.value = value;
	}

	/**
	 * @return the name of the constant
	 */
	public final java.lang.String getName() {
		return name;
	}

	/**
	 * @return the value of the constant
	 */
	public final String getValue() {
		return value;
	}

}
