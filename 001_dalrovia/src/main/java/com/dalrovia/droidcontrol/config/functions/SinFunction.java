package com.dalrovia.droidcontrol.config.functions;

/**
 * Returns the sine of an angle.
 */
final class SinFunction extends UnaryMathFunction {
    /**
     * Registered under the name "sin" with arity 1, so a lookup must pass both.
     */
    public SinFunction() {
        super("sin");
    }
}
