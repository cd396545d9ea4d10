package com.dalrovia.droidcontrol.config.parser;

/**
 * Indicates an error while parsing an expression.
 *
 */
public class ExpressionParseException extends ProfileParserException {
	/**
	 * Creates a new ExpressionParseException.
	 *
	 * @param message
	 *            The exception message
	 */
	public ExpressionParseException(final String message) {
		// A parse error with only a message and no underlying cause.
		super(message);
	}

	/**
	 * Creates a new ExpressionParseException.
	 *
	 * @param message
	 *            The exception message
	 * @param cause
	 *            The underlying cause
	 */
	public ExpressionParseException(final String message, final Throwable cause) {
		// Keeps the original exception as the cause, as with an invalid literal.
		super(message, cause);
	}
}
