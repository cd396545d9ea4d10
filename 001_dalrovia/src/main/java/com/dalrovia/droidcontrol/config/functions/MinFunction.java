package com.dalrovia.droidcontrol.config.functions;

/**
 * Computes the minimum of two numbers.
 */
final class MinFunction extends BinaryMathFunction {
    /**
     * Registered under "min" with arity 2, so a lookup must pass both.
     */
    public MinFunction() {
        super("min");
    }
}
