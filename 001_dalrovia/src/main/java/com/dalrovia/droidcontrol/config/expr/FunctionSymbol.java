package com.dalrovia.droidcontrol.config.expr;

/**
 * A base class for functions with a name and a fixed number of arguments.
 */
public abstract class FunctionSymbol {

    /**
     * Arity is stored unchecked; FunctionCall requires exactly this many arguments.
     */
    protected FunctionSymbol(String name, int arity) {
        this.name = name;
        this.arity = arity;
    }

    public final String getName() {
        return name;
    }

    public final int getArity() {
        return arity;
    }
    
    @Override
    public String toString() {
        return name;
    }

    private final String name;
    private final int arity;

}
