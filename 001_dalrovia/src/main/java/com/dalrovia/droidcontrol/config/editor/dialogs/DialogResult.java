package com.dalrovia.droidcontrol.config.editor.dialogs;

/**
 * Result of a dialog with an OK/Cancel result code and an "Apply to all" checkbox.
 */
public final class DialogResult {
	/**
	 * Immutable pair of the dialog result code and the checkbox state, read after the dialog has
	 * closed.
	 */
	private final int resultCode;
	private final boolean applyToAll;

	/**
	 * Creates the dialog result value.
	 * @param resultCode The result code, e.g. OK/Cancel
	 * @param applyToAll Whether to apply the change to other matching addresses
	 */
	DialogResult(int resultCode, boolean applyToAll) {
		super();
		this.resultCode = resultCode;
		this.applyToAll = applyToAll;
	}

	/**
	 * Returns the result code.
	 * @return The result code
	 */
	public int getResultCode() {
		return resultCode;
	}

	/**
	 * Returns whether to apply the change to other matching addresses
	 * @return Whether the "Apply to all" checkbox was checked
	 */
	public boolean getApplyToAll() {
		return applyToAll;
	}
}
