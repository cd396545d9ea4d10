/*
 * Wraps an already built expression for the parser stack; its type is always EXPRESSION, so
 * peekTypeIs can tell it from raw symbol tokens.
 */
package com.dalrovia.droidcontrol.config.parser;

import com.dalrovia.droidcontrol.config.expr.Expression;
import com.dalrovia.droidcontrol.config.parser.ExpressionInfixTokenizer.SymbolType;

public final class ExpressionToken extends Token {
    public final Expression expression;

    ExpressionToken(Expression expr) {
        super(SymbolType.EXPRESSION);
        this.expression = expr;
    }

    @Override public final String toString() {
        return type.name() + ':' + expression;
    }
}
