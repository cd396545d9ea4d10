package com.dalrovia.droidcontrol.config.functions;

/**
 * Abstract base class for unary mathematical functions.
 */
abstract class UnaryMathFunction extends BaseFunction {
    /**
     * Every subclass takes exactly one argument and is found only under arity 1.
     */
    UnaryMathFunction(String name) {
        super(name, 1);
    }
}
