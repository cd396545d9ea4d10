package com.dalrovia.droidcontrol.config.parser;

import com.dalrovia.droidcontrol.config.expr.Identifier;

/**
 * An identifier formatter converts identifiers into strings.
 */
public interface IdentifierFormatter
{
    /**
     * An identifier formatter that uses an identifier's qualified name as formatted name.
     */
    public static final IdentifierFormatter defaultFormatter = Identifier::qualifiedName;

    /**
     * Formats an identifier.
     * 
     * @param identifier
     *            An identifier.
     * @return A formatted representation of the identifier.
     */
    public String format(Identifier identifier);
}
