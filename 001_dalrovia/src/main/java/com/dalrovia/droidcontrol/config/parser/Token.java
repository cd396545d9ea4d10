package com.dalrovia.droidcontrol.config.parser;

import com.dalrovia.droidcontrol.config.parser.ExpressionInfixTokenizer.SymbolType;

/**
 * Represents a token in a stream of symbols.
 * This can be a {@link SymbolToken} representing a raw symbol result straight
 * from the tokenizer, or a {@link ExpressionToken} which represents a
 * higher level "token" which may span multiple symbol tokens and represent
 * a full Expression instance.
 */
public abstract class Token {
    /**
     * This is the value the parser uses for its stack pattern checks; it tells raw symbols apart
     * from reduced expressions.
     */
    public final SymbolType type;

    Token(SymbolType type) {
        this.type = type;
    }
}
