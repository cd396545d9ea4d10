/*
 * Holds a value together with the text that names it; printing returns that text, and visitors are
 * sent to visitConstant.
 */
package com.dalrovia.droidcontrol.config.expr;

/**
 * A symbol that refers to a constant value.
 */
public class Constant extends Expression {

    public Constant(Object value, String text) {
        // Text must be non-empty because toString returns it as the printed form.
        if (text == null || text.isEmpty()) {
            throw new IllegalArgumentException();
        }
        this.value = value;
        this.text = text;
    }
    
    @Override
    public final <T, E extends Exception> T accept(ExprVisitor<T, E> transformer) {
        return transformer.visitConstant(this);
    }

    @Override
    public String toString() {
        return text;
    }
    
    @Override
    public final Expression copy() {
        // The copy shares the same value object.
        return new Constant(value, text);
    }
    
    public final Object value;
    public final String text;

}
