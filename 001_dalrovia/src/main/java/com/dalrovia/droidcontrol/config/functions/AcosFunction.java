package com.dalrovia.droidcontrol.config.functions;

/**
 * Returns the arc cosine of a value.
 */
final class AcosFunction extends UnaryMathFunction {
    /**
     * Registered under the name "acos" with arity 1, so a lookup must pass both.
     */
    public AcosFunction() {
        super("acos");
    }
}
