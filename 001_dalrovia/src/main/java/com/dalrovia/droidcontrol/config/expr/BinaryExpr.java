/*
 * Represents an operator applied to two subexpressions, and sends visitors to visitBinary.
 */
package com.dalrovia.droidcontrol.config.expr;

/**
 * A binary operator expression. Opening and closing parentheses are always
 * included.
 */
public final class BinaryExpr extends Expression {
    
    public BinaryExpr(BinaryOperator operator, Expression left, Expression right) {
        this.operator = operator;
        this.left = left;
        this.right = right;
    }

    @Override
    public final <T, E extends Exception> T accept(ExprVisitor<T, E> transformer) {
        return transformer.visitBinary(this);
    }

    @Override
    public final String toString() {
        // Every binary node adds its own parentheses, so printing never has to check precedence:
        // ADD of a and MULTIPLY(b, c) prints as (a + (b * c)).
        return "(" + left + ' ' + operator.getSymbol() + ' ' + right + ")";
    }

    @Override
    public final Expression copy() {
        // Copies both operands recursively, while the operator enum constant is shared.
        return new BinaryExpr(operator, left.copy(), right.copy());
    }

    public final BinaryOperator operator;
    public final Expression left;
    public final Expression right;

}
