/*
 * Carries one raw symbol from the tokenizer: its type, its source position, its text and, for
 * binary operators only, the operator itself.
 */
package com.dalrovia.droidcontrol.config.parser;

import com.dalrovia.droidcontrol.config.expr.BinaryOperator;
import com.dalrovia.droidcontrol.config.parser.ExpressionInfixTokenizer.SymbolType;

/** Represents a low level symbol token, resulting from the raw tokenizer. */
public final class SymbolToken extends Token {
    public final int position;
    public final String text;
    final BinaryOperator operator; // Only set when type == BINARY_OPERATOR

    /**
     * Leaves operator null; the parser reads operator only where the type is BINARY_OPERATOR.
     */
    SymbolToken(SymbolType type, int position, String text) {
        this(type, position, text, null);
    }

    /**
     * Text is taken from the operator's symbol, so text and operator always agree.
     */
    SymbolToken(BinaryOperator operator, int position) {
        this(SymbolType.BINARY_OPERATOR, position, operator.getSymbol(), operator);
    }

    private SymbolToken(SymbolType type, int position, String text,
                        BinaryOperator operator) {
        super(type);
        this.position = position;
        this.text = text;
        this.operator = operator;
    }

    @Override public final String toString() { return type.name() + ":" + text; }
}
