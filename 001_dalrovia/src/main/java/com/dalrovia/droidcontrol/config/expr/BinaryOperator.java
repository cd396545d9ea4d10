/*
 * Lists the binary operators with their printed symbol and a precedence level, where a smaller
 * number binds tighter.
 */
package com.dalrovia.droidcontrol.config.expr;

/**
 * An enumeration of all binary operators.
 * Operators are ordered by precedence.
 */
public enum BinaryOperator {

    /**
     * Constants are declared in ascending precedence, so ordinal order follows precedence:
     * MULTIPLY at 1 binds tighter than ADD at 2, and LOGICAL_OR at 6 binds loosest.
     */
    MULTIPLY("*", 1), DIVIDE("/", 1), MODULUS("%", 1),
    ADD("+", 2), SUBTRACT("-", 2),
    LESS_THAN("<", 3), LESS_OR_EQUAL("<=", 3), GREATER_THAN(">", 3), GREATER_OR_EQUAL(">=", 3),
    EQUAL_TO("==", 4), NOT_EQUAL_TO("!=", 4),
    LOGICAL_AND("&&", 5), LOGICAL_OR("||", 6);

    BinaryOperator(String symbol, int precedence) {
        this.symbol = symbol;
        this.precedence = precedence;
    }

    public final String getSymbol() {
        return symbol;
    }

    public final int getPrecedence() {
        return precedence;
    }

    private final String symbol;
    private final int precedence;

}
