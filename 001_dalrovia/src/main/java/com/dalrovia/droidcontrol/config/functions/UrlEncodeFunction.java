package com.dalrovia.droidcontrol.config.functions;

import com.dalrovia.droidcontrol.config.expr.FunctionSymbol;

/**
 * Reformats a string, replacing any characters that are not allowed in a URL
 * by escape sequences.
 */
final class UrlEncodeFunction extends FunctionSymbol {
    /**
     * Registered under "urlencode" with one argument; the name has no underscore.
     */
    public UrlEncodeFunction() {
        super("urlencode", 1);
    }
}
