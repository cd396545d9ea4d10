/*
 * Data-binding converter that parses user-typed text into an expression through a human readable
 * parser built once from the profile's addresses and identifiers. Empty text and text that fails
 * to parse both convert to null. The binding therefore receives no expression instead of an
 * exception.
 */
package com.dalrovia.droidcontrol.config.editor.e;

import com.dalrovia.droidcontrol.config.Address;
import com.dalrovia.droidcontrol.config.expr.Expression;
import com.dalrovia.droidcontrol.config.expr.Identifier;
import com.dalrovia.droidcontrol.config.parser.ExpressionParseException;

import java.util.Collection;

import org.eclipse.core.databinding.conversion.Converter;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Converter convert from String to Expression model.
 */
public class TextToExpressionConverter extends Converter<String, Expression> {
	private static final Logger logger = LoggerFactory.getLogger(TextToExpressionConverter.class);

	private final HumanExpressionParser parser;

	/**
	 * @param addresses
	 *            The addresses for the current profile.
	 * @param identifiers
	 *            The identifiers for the current profile.
	 */
	public TextToExpressionConverter(Collection<Address> addresses, Collection<Identifier> identifiers) {
		super(String.class, Expression.class);
		this.parser = new HumanExpressionParser(addresses, identifiers);
	}

	private Expression parse(final String expression) {
		// Empty input is treated as no expression and never reaches the parser.
		if (expression.isEmpty()) {
			return null;
		}

		try {
			return this.parser.parse(expression);
		} catch (final ExpressionParseException ex) {
			// The parse error is only logged at warn level, so callers cannot tell invalid text
			// from empty text by the result.
			logger.warn("Error parsing human readable expression", ex); //$NON-NLS-1$

			return null;
		}
	}

	@Override
	public Expression convert(String from) {
		return this.parse(from);
	}
}
