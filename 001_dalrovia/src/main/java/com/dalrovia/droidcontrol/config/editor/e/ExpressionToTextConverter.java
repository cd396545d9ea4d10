/*
 * Data-binding converter that turns an expression into its bracketed, human readable text. It
 * delegates to a printer built once from the profile's addresses and variables, and a null
 * expression converts to null.
 */
package com.dalrovia.droidcontrol.config.editor.e;

import com.dalrovia.droidcontrol.config.Address;
import com.dalrovia.droidcontrol.config.expr.Expression;
import com.dalrovia.droidcontrol.config.expr.Identifier;

import java.util.Collection;

import org.eclipse.core.databinding.conversion.Converter;

/**
 * Converter from Expression model to its human readable String form.
 */
public final class ExpressionToTextConverter extends Converter<Expression, String> {
	final private HumanExpressionPrinter printer;

	public ExpressionToTextConverter(Collection<Address> addresses, Collection<Identifier> variables) {
		super(Expression.class, String.class);
		this.printer = new HumanExpressionPrinter(addresses, variables);
	}

	/**
	 * This method and convert both go through the same printer, so direct calls and bindings
	 * render identically.
	 */
	public final String format(Expression expression) {
		return this.printer.format(expression);
	}

	@Override
	public final String convert(Expression from) {
		return this.format(from);
	}
}
