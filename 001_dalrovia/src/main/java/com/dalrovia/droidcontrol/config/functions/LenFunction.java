package com.dalrovia.droidcontrol.config.functions;

import com.dalrovia.droidcontrol.config.expr.FunctionSymbol;

/**
 * Evaluates to the length of its argument.
 */
final class LenFunction extends FunctionSymbol {
    /**
     * Registered under "len" with one argument.
     */
    public LenFunction() {
        super("len", 1);
    }
}
