package com.dalrovia.droidcontrol.config.editor.dialogs;

import com.dalrovia.droidcontrol.config.BaseBean;

/**
 * The data object for one entry in the control variables page.
 */
final class ControlVariableEntry extends BaseBean {

	private final String name;

	private final String displayName;

	private final String insertText;

	/**
	 * The constructor.
	 * @param name The name of the variable, the key of its description.
	 * @param displayName The name shown in the table.
	 * @param insertText The text inserted into the expression.
	 */
	public ControlVariableEntry(String name, String displayName, String insertText) {
		// The values are fixed at construction, so no property change is ever fired for them.
		this.name = name;
		this.displayName = displayName;
		this.insertText = insertText;
	}

	/**
	 * @return the name of the variable
	 */
	public final String getName() {
		return name;
	}

	/**
	 * @return the name shown in the table
	 */
	public final String getDisplayName() {
		return displayName;
	}

	/**
	 * @return the text inserted into the expression
	 */
	public final String getInsertText() {
		return insertText;
	}

}
