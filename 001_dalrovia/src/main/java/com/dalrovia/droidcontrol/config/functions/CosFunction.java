package com.dalrovia.droidcontrol.config.functions;

/**
 * Returns the trigonometric cosine of an angle.
 */
final class CosFunction extends UnaryMathFunction {
    /**
     * Registered under the name "cos" with arity 1, so a lookup must pass both.
     */
    public CosFunction() {
        super("cos");
    }
}
