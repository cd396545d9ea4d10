package com.dalrovia.droidcontrol.config.parser;

/**
 * A {@link CharacterParseException} is thrown if a character was not expected
 * to occur in the current position within an expression.
 */
public final class CharacterParseException extends ExpressionParseException {
	/**
	 * Creates a new {@link CharacterParseException}.
	 * 
	 * @param position
	 *            The position of the error
	 * @param message
	 *            An error message
	 */
	public CharacterParseException(int position, String message) {
		// The position is zero-based, while the message counts from 1, e.g. position 0 reads as
		// "character 1".
		super("character " + (position + 1) + ": " + message);
	}
}
