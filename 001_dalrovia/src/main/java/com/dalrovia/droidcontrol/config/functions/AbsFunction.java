package com.dalrovia.droidcontrol.config.functions;

/**
 * Returns the absolute value of a number.
 */
final class AbsFunction extends UnaryMathFunction {
    /**
     * Registered under the name "abs" with arity 1, so a lookup must pass that name and arity.
     */
    AbsFunction() {
        super("abs");
    }
}
