package com.dalrovia.droidcontrol.config.editor.dialogs;

/**
 * One row of the address comparison table: a property label with the new and the existing
 * address's value of that property, both already formatted for display.
 */
final class ReplaceAddressRow {

	private final String label;

	private final String newValue;

	private final String existingValue;

	/**
	 * @param label the label of the compared property
	 * @param newValue the property of the new address
	 * @param existingValue the property of the existing address
	 */
	ReplaceAddressRow(String label, String newValue, String existingValue) {
		// Values are kept exactly as given, and nothing is changed after construction.
		this.label = label;
		this.newValue = newValue;
		this.existingValue = existingValue;
	}

	/**
	 * @return the label of the compared property
	 */
	final String getLabel() {
		return label;
	}

	/**
	 * @return the property of the new address
	 */
	final String getNewValue() {
		return newValue;
	}

	/**
	 * @return the property of the existing address
	 */
	final String getExistingValue() {
		return existingValue;
	}
}
