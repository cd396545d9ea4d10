package com.dalrovia.droidcontrol.config.functions;

/**
 * Returns the arc sine of a value.
 */
final class AsinFunction extends UnaryMathFunction {
    /**
     * Registered under the name "asin" with arity 1, so a lookup must pass both.
     */
    public AsinFunction() {
        super("asin");
    }
}
