/*
 * Represents an operator applied to one subexpression, and sends visitors to visitUnary.
 */
package com.dalrovia.droidcontrol.config.expr;

/**
 * A unary operator expression. Opening and closing parentheses are always
 * included.
 */
public final class UnaryExpr extends Expression {
	
	public UnaryExpr(UnaryOperator operator, Expression operand) {
		this.operator = operator;
		this.operand = operand;
	}
	
	@Override
    public final <T, E extends Exception> T accept(ExprVisitor<T, E> transformer) {
		return transformer.visitUnary(this);
	}
	
	@Override
    public final String toString() {
		// Prints the symbol before the parenthesized operand, e.g. UNARY_MINUS on x gives "_(x)".
		return operator.getSymbol() + '(' + operand + ')';
	}

	@Override
	public final Expression copy() {
		// Copies the operand recursively and keeps the same operator.
		return new UnaryExpr(operator, operand.copy());
	}
	
	public final UnaryOperator operator;
	public final Expression operand;
	
}
