package com.dalrovia.droidcontrol.config.functions;

/**
 * Returns the arc tangent of a value.
 */
final class AtanFunction extends UnaryMathFunction {
    /**
     * Registered under the name "atan" with arity 1, so a lookup must pass both.
     */
    public AtanFunction() {
        super("atan");
    }
}
