/*
 * Lists the unary operators with their printed symbols; minus is written "_", distinct from the
 * "-" of SUBTRACT.
 */
package com.dalrovia.droidcontrol.config.expr;

/**
 * An enumeration of all unary operators.
 */
public enum UnaryOperator {

    LOGICAL_NOT("!"), UNARY_MINUS("_");

    UnaryOperator(String symbol) {
        this.symbol = symbol;
    }

    public final String getSymbol() {
        return symbol;
    }

    private final String symbol;

}
