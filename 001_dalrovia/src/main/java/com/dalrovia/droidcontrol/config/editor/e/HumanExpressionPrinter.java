package com.dalrovia.droidcontrol.config.editor.e;

import com.dalrovia.droidcontrol.config.Address;
import com.dalrovia.droidcontrol.config.expr.Expression;
import com.dalrovia.droidcontrol.config.expr.Identifier;

import java.util.Collection;

/**
 * Converts an expression to a human readable form for UI.
 */
public final class HumanExpressionPrinter {
	final Collection<Address> addresses;
	final Collection<Identifier> identifiers;

	/**
	 * @param addresses
	 *            The addresses for the current profile.
	 * @param identifiers
	 *            The identifiers for the current profile.
	 */
	public HumanExpressionPrinter(final Collection<Address> addresses, final Collection<Identifier> identifiers) {
		super();
		this.addresses = addresses;
		this.identifiers = identifiers;
	}

	/**
	 * Formats the given expression.
	 * 
	 * @param expression
	 *            The expression to apply formatting to.
	 * @return A human readable string version of the given expression.
	 */
	public final String format(final Expression expression) {
		// A null expression gives null, so an empty model shows no text instead of failing.
		if (expression == null) {
			return null;
		}

		// A new printer is created on every call, which keeps this method free of shared mutable
		// state.
		final com.dalrovia.droidcontrol.config.parser.ExpressionPrinter printer = new com.dalrovia.droidcontrol.config.parser.ExpressionPrinter();

		// The formatter reads the profile's addresses and identifiers from this printer to choose
		// display names and scope prefixes.
		printer.setFormatter(new HumanExpressionFormatter(this));

		return printer.render(expression);
	}
}
