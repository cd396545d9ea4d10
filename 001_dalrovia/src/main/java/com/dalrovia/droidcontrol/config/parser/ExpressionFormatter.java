/*
 * Turns an Expression tree into space-separated postfix text. Each visit method first lets the
 * base visitor handle the node's operands, then appends the node's own token, so an operator or
 * function token always follows whatever its operands appended. Function calls are written as
 * name{arity}, the same shape TokenParser's function pattern reads back. One StringBuilder is
 * reused and cleared at the start of each format call.
 */
package com.dalrovia.droidcontrol.config.parser;

import com.dalrovia.droidcontrol.config.expr.BinaryExpr;
import com.dalrovia.droidcontrol.config.expr.Constant;
import com.dalrovia.droidcontrol.config.expr.DefaultExprVisitor;
import com.dalrovia.droidcontrol.config.expr.Expression;
import com.dalrovia.droidcontrol.config.expr.FunctionCall;
import com.dalrovia.droidcontrol.config.expr.Identifier;
import com.dalrovia.droidcontrol.config.expr.Literal;
import com.dalrovia.droidcontrol.config.expr.UnaryExpr;

/**
 * Converts an immutable Expression into its text form representation.
 */
final class ExpressionFormatter extends DefaultExprVisitor {

	private final StringBuilder sb;

	public ExpressionFormatter() {
		sb = new StringBuilder();
	}

	/**
	 * Returns the text form of the expression.
	 *
	 * @param expr
	 *            The expression to format
	 * @return The expression as a formatted string, without newlines
	 */
	public final String format(Expression expr) {
		if (expr == null) {
			// A null expression is formatted as the NIL constant instead of failing.
			expr = Constants.NIL;
		}
		// The buffer outlives each call, so without this reset results would pile up across calls.
		sb.setLength(0);
		expr.accept(this);
		return sb.toString();
	}

	private void appendToken(final String text) {
		// The space goes only before tokens after the first, so output has no leading or trailing
		// space: x, then 1, then + gives "x 1 +".
		if (sb.length() > 0) {
			sb.append(' ');
		}
		sb.append(text);
	}

	@Override
	public final Object visitIdentifier(final Identifier expr) {
		appendToken(expr.qualifiedName());
		return null;
	}

	@Override
	public final Object visitConstant(final Constant expr) {
		appendToken(expr.text);
		return null;
	}

	@Override
	public final Object visitLiteral(final Literal expr) {
		appendToken(expr.text);
		return null;
	}

	@Override
	public final Object visitFunction(final FunctionCall expr) {
		super.visitFunction(expr);
		appendToken(expr.function.getName() + "{" + expr.function.getArity() + "}");
		return null;
	}

	@Override
	public final Object visitBinary(final BinaryExpr expr) {
		super.visitBinary(expr);
		appendToken(expr.operator.getSymbol());
		return null;
	}

	@Override
	public final Object visitUnary(final UnaryExpr expr) {
		super.visitUnary(expr);
		appendToken(expr.operator.getSymbol());
		return null;
	}
}
