package com.dalrovia.droidcontrol.config.editor.util;

/**
 * Validation result for a single validation check
 */
public final class ValidationResult {
	/**
	 * Immutable; errorMessage is null for a valid result.
	 */
	private final boolean valid;
	private final String errorMessage;
	
	public ValidationResult(boolean valid, String errorMessage) {
		this.valid = valid;
		this.errorMessage = errorMessage;
	}

	/**
	 * @return <code>true</code> if the script is valid; otherwise <code>false</code>
	 */
	public final boolean isValid() {
		return valid;
	}

	/**
	 * @return The reason for the script to be invalid, or <code>null</code> if it is valid
	 */
	public final String getErrorMessage() {
		return errorMessage;
	}
}
