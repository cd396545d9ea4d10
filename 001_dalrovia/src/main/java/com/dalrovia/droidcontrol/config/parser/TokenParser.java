/*
 * Classifies each space-separated token passed in by PostfixExpressionParser.parse and calls the
 * matching stack operation. Operator symbols are tested first by exact match, then the constant,
 * function and variable patterns, and any remaining token is treated as a literal. A constant must
 * start with an uppercase letter, while variables and functions start with a lowercase one, and
 * only the function pattern allows braces, so the three patterns never overlap. A token such as 42
 * matches none of them and becomes a literal.
 */
package com.dalrovia.droidcontrol.config.parser;

import com.dalrovia.droidcontrol.config.expr.BinaryOperator;
import com.dalrovia.droidcontrol.config.expr.UnaryOperator;

import java.util.regex.Pattern;

public final class TokenParser extends PostfixExpressionParser {

	/** Pattern for constant names */
	static final Pattern CONSTANT_PATTERN = Pattern.compile("[A-Z][A-Z0-9_]*"); // matches()

	/** Pattern for variables and context lookups */
	static final Pattern VARIABLE_PATTERN = Pattern
			.compile("([a-z]+:)?[a-z][a-zA-Z0-9_]*"); // matches()

	/** Pattern for function names */
	private static final Pattern FUNCTION_PATTERN = Pattern
			.compile("[a-z][a-zA-Z0-9_]*\\{[0-9]+\\}"); // matches()

	/**
	 * Creates a new TokenParser.
	 *
	 * @param variables
	 *            Used to resolve variable and context
	 */
	public TokenParser(final ExpressionResolver variables) {
		super(variables);
	}

	@Override
	protected final void handleToken(final String token)
			throws ExpressionParseException {
		// Each operator check compares the whole token, so a symbol joined to an operand, such as
		// x+, never matches here and falls through to the later checks.
		if (token.equals(BinaryOperator.LOGICAL_AND.getSymbol())) {
			and();
		} else if (token.equals(BinaryOperator.LOGICAL_OR.getSymbol())) {
			or();
		} else if (token.equals(UnaryOperator.LOGICAL_NOT.getSymbol())) {
			not();
		} else if (token.equals(UnaryOperator.UNARY_MINUS.getSymbol())) {
			negate();
		} else if (token.equals(BinaryOperator.LESS_THAN.getSymbol())) {
			lessThan();
		} else if (token.equals(BinaryOperator.LESS_OR_EQUAL.getSymbol())) {
			lessOrEqual();
		} else if (token.equals(BinaryOperator.GREATER_THAN.getSymbol())) {
			greaterThan();
		} else if (token.equals(BinaryOperator.GREATER_OR_EQUAL.getSymbol())) {
			greaterOrEqual();
		} else if (token.equals(BinaryOperator.EQUAL_TO.getSymbol())) {
			equalTo();
		} else if (token.equals(BinaryOperator.NOT_EQUAL_TO.getSymbol())) {
			notEqualTo();
		} else if (token.equals(BinaryOperator.ADD.getSymbol())) {
			add();
		} else if (token.equals(BinaryOperator.SUBTRACT.getSymbol())) {
			subtract();
		} else if (token.equals(BinaryOperator.MULTIPLY.getSymbol())) {
			multiply();
		} else if (token.equals(BinaryOperator.DIVIDE.getSymbol())) {
			divide();
		} else if (token.equals(BinaryOperator.MODULUS.getSymbol())) {
			modulus();
		} else if (CONSTANT_PATTERN.matcher(token).matches()) { // constant
			pushConstant(token);
		} else if (FUNCTION_PATTERN.matcher(token).matches()) { // function
			// split function call into name + arity then resolve
			final String functionName = token.substring(0, token.indexOf('{'));
			// For max{2} the name is max and the digits between the braces give arity 2. A digit
			// run past the int range makes parseInt throw NumberFormatException instead of
			// ExpressionParseException.
			final int functionArity = Integer.parseInt(token.substring(
					token.indexOf('{') + 1, token.length() - 1));
			callFunction(functionName, functionArity);
		} else if (VARIABLE_PATTERN.matcher(token).matches()) { // variable
			pushVariable(token);
		} else {
			// Any token no earlier check claimed goes to Literal.parse, and its
			// IllegalArgumentException is rethrown as ExpressionParseException.
			pushLiteral(token);
		}
	}
}
