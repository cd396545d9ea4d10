/*
 * Represents a function applied to a fixed list of argument expressions, checked against the
 * function's arity at construction. Printing yields name(arg1, arg2), and visitors are sent to
 * visitFunction.
 */
package com.dalrovia.droidcontrol.config.expr;

/**
 * A call to a function, with all of its arguments. The number of arguments
 * must match the arity of the function and no argument may be null.
 */
public final class FunctionCall extends Expression {

    public FunctionCall(FunctionSymbol function, Expression... arguments) {
        // Null arguments are checked before arity, so a null argument is reported even when the
        // count is also wrong.
        for (Expression arg : arguments) {
            if (arg == null) {
                throw new IllegalArgumentException();
            }
        }
        if (function.getArity() != arguments.length) {
            throw new IllegalArgumentException();
        }
        this.function = function;
        this.arguments = arguments;
    }

    @Override
    public final <T, E extends Exception> T accept(ExprVisitor<T, E> transformer) {
        return transformer.visitFunction(this);
    }

    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append(function.getName());
        builder.append('(');
        // The first flag puts ", " only between arguments, so f(a, b) prints with one separator
        // and a zero-arity call prints as f().
        boolean first = true;
        for (Expression arg : arguments) {
            if (!first) {
                builder.append(", ");
            }
            builder.append(arg.toString());
            first = false;
        }
        builder.append(')');
        return builder.toString();
    }

    @Override
    public final Expression copy() {
        // Clones the argument array so the copy has its own array; the argument expressions inside
        // it are the same objects, not copies.
        return new FunctionCall(function, arguments.clone());
    }

    public final FunctionSymbol function;
    public final Expression[] arguments;

}
