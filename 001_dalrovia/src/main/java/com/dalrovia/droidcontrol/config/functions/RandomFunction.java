package com.dalrovia.droidcontrol.config.functions;

/**
 * Evaluates to a random value.
 */
final class RandomFunction extends BaseFunction {
    /**
     * Uses the default arity of 0, so it is found only with no arguments.
     */
    public RandomFunction() {
        super("random");
    }
}
