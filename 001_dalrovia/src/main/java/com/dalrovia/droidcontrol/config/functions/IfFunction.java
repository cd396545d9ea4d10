/*
 * Declares the three-argument function symbol named "if" for the registry.
 */
package com.dalrovia.droidcontrol.config.functions;

import com.dalrovia.droidcontrol.config.expr.FunctionSymbol;

final class IfFunction extends FunctionSymbol {
    public IfFunction() {
        super("if", 3);
    }
}
