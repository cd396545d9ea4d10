/*
 * Represents a name with a namespace, where an empty namespace means unqualified; equality,
 * hashing and printing all use both parts.
 */
package com.dalrovia.droidcontrol.config.expr;

/**
 * A symbol that refers to a named entity, optionally qualified by a
 * namespace.
 */
public final class Identifier extends Expression {

    public static Identifier parse(String qualifiedName) {
        int separator;
        // Splits at the first colon only: "ns:a:b" gives namespace "ns" and name "a:b", while
        // "abc" gives an empty namespace and name "abc".
        if ((separator = qualifiedName.indexOf(':')) == -1) {
            return new Identifier(qualifiedName);
        }
        else {
            return new Identifier(qualifiedName.substring(0, separator), qualifiedName.substring(separator + 1));
        }
    }

    private Identifier(String name) {
        // The empty namespace marks an unqualified name, which qualifiedName prints without a
        // colon.
        this("", name);
    }

    public Identifier(String namespace, String name) {
        this.namespace = namespace;
        this.name = name;
    }

    public final String qualifiedName() {
        // Rebuilds the form that parse accepts, e.g. namespace "ns" and name "x" give "ns:x".
        return namespace.isEmpty() ? name : namespace + ':' + name;
    }

    @Override
    public final <T, E extends Exception> T accept(ExprVisitor<T, E> transformer) {
        return transformer.visitIdentifier(this);
    }

    @Override
    public final int hashCode() {
        // Combines the same two fields that equals compares, so equal identifiers hash alike.
        return namespace.hashCode() ^ name.hashCode();
    }

    @Override
    public final boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof Identifier)) {
            return false;
        }
        Identifier other = (Identifier)o;
        return namespace.equals(other.namespace) && name.equals(other.name);
    }

    @Override
    public final String toString() {
        return qualifiedName();
    }

    @Override
    public final Expression copy() {
        return new Identifier(namespace, name);
    }

    public final String namespace;
    public final String name;

}
