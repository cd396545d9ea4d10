package com.dalrovia.droidcontrol.config.editor.e;

import com.dalrovia.droidcontrol.config.Address;
import com.dalrovia.droidcontrol.config.expr.Expression;
import com.dalrovia.droidcontrol.config.expr.Identifier;
import com.dalrovia.droidcontrol.config.parser.ExpressionParseException;

import java.util.Collection;

/**
 * Parses human readable expressions.
 */
public final class HumanExpressionParser {
	final Collection<Address> addresses;
	final Collection<Identifier> identifiers;

	/**
	 * @param addresses
	 *            The addresses for the current profile.
	 * @param identifiers
	 *            The identifiers for the current profile.
	 */
	public HumanExpressionParser(Collection<Address> addresses, Collection<Identifier> identifiers) {
		super();
		this.addresses = addresses;
		this.identifiers = identifiers;
	}

	/**
	 * Parses the expression string provided, and returns the expression object.
	 * 
	 * @param expression
	 *            The string to parse.
	 * @return The parsed expression, or null if the string is null.
	 * @throws ExpressionParseException
	 *             If there is an error while parsing.
	 */
	public final Expression parse(final String expression) throws ExpressionParseException {
		// A null string gives null instead of a parse error.
		if (expression == null) {
			return null;
		}

		// Identifiers in brackets are resolved against this parser's addresses and identifiers
		// through the resolver.
		return new com.dalrovia.droidcontrol.config.parser.ExpressionParser(new HumanExpressionResolver(this)).parse(expression);
	}
}
