package com.dalrovia.droidcontrol.config.editor.dialogs;

/**
 * Units for a pause, each with its size in milliseconds.
 */
public enum EditPauseEventSequenceEntryDialog$DelayUnit {
	MILLISECONDS(1),
	SECONDS(1000),
	MINUTES(60 * 1000),
	;

	private final int multiplier;

	private EditPauseEventSequenceEntryDialog$DelayUnit(final int multiplier) {
		this.multiplier = multiplier;
	}

	public final int getMultiplier() {
		return multiplier;
	}

	/**
	 * Returns the largest unit which divides the given milliseconds evenly.
	 */
	public static EditPauseEventSequenceEntryDialog$DelayUnit forMillis(final int millis) {
		// Relies on values() running from smallest to largest unit, so the last match is the
		// largest; zero or negative input stays MILLISECONDS.
		EditPauseEventSequenceEntryDialog$DelayUnit result = EditPauseEventSequenceEntryDialog$DelayUnit.MILLISECONDS;
		for (final EditPauseEventSequenceEntryDialog$DelayUnit unit : EditPauseEventSequenceEntryDialog$DelayUnit.values()) {
			final int mult = unit.multiplier;
			if (millis >= mult) {
				if ((millis % mult) == 0) {
					result = unit;
				}
			}
		}
		return result;
	}

}
