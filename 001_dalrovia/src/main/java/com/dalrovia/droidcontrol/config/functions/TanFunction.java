package com.dalrovia.droidcontrol.config.functions;

/**
 * Computes the tangent of an angle.
 */
final class TanFunction extends UnaryMathFunction {
    /**
     * Registered under the name "tan" with arity 1, so a lookup must pass both.
     */
    public TanFunction() {
        super("tan");
    }
}
