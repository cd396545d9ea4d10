package com.dalrovia.droidcontrol.config.functions;

/**
 * Abstract base class for binary mathematical functions.
 */
abstract class BinaryMathFunction extends BaseFunction {
    /**
     * Every subclass takes exactly two arguments and is found only under arity 2.
     */
    BinaryMathFunction(String name) {
        super(name, 2);
    }
}
