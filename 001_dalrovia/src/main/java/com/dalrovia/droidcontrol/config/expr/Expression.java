package com.dalrovia.droidcontrol.config.expr;

/**
 * The base class of all expression classes.
 */
public abstract class Expression {

    /**
     * Dispatches to the matching visit method; E is not thrown by the visitor methods.
     */
    public abstract <T, E extends Exception> T accept(ExprVisitor<T, E> visitor);

    @Override
    public abstract String toString();
    
    /**
     * Create a copy of this expression.
     */
    public abstract Expression copy();

}
