/*
 * Declares "round" as a one-argument symbol by passing arity 1 to BaseFunction.
 */
package com.dalrovia.droidcontrol.config.functions;

/**
 * Rounds a value.
 */
final class RoundFunction extends BaseFunction {
    public RoundFunction() {
        super("round", 1);
    }
}
