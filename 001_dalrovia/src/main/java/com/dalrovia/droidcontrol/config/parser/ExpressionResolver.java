package com.dalrovia.droidcontrol.config.parser;

import com.dalrovia.droidcontrol.config.expr.Identifier;

/**
 * An expression resolver resolves identifier names into {@link Identifier} objects.
 */
public interface ExpressionResolver
{
    /**
     * Resolve an identifier.
     * 
     * @param name
     *            The identifier name to be resolved
     * @return An identifier
     * @throws ExpressionParseException
     *             If the name cannot be resolved.
     */
    public Identifier resolve(String name) throws ExpressionParseException;
}
