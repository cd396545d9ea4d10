package com.dalrovia.droidcontrol.config.functions;

/**
 * Computes the result of raising one number to the power of another.
 */
final class PowFunction extends BinaryMathFunction {
    /**
     * Registered under "pow" with arity 2, so a lookup must pass both.
     */
    public PowFunction() {
        super("pow");
    }
}
