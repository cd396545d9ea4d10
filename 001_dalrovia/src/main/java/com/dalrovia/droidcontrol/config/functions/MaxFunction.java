package com.dalrovia.droidcontrol.config.functions;

/**
 * Computes the maximum of two numbers.
 */
final class MaxFunction extends BinaryMathFunction {
    /**
     * Registered under "max" with arity 2, so a lookup must pass both.
     */
    public MaxFunction() {
        super("max");
    }
}
