package com.dalrovia.droidcontrol.config.functions;

import com.dalrovia.droidcontrol.config.expr.FunctionSymbol;

/**
 * Abstract base class of the built-in functions.
 */
abstract class BaseFunction extends FunctionSymbol {
    BaseFunction(String name, int arity) {
        super(name, arity);
    }

    /**
     * Without an explicit arity the function takes no arguments, as "random" does.
     */
    BaseFunction(String name) {
        this(name, 0);
    }
}
