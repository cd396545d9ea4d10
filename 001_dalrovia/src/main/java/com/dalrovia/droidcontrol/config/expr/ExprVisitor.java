/*
 * Declares one callback per concrete expression kind; each Expression subclass's accept calls the
 * matching method and returns its T.
 */
package com.dalrovia.droidcontrol.config.expr;

/**
 * A visitor interface for expressions.
 */
public interface ExprVisitor<T, E extends Exception> {

    T visitUnary(UnaryExpr unary);
    T visitBinary(BinaryExpr binary);
    T visitFunction(FunctionCall function);
    T visitLiteral(Literal literal);
    T visitConstant(Constant constant);
    T visitIdentifier(Identifier identifier);

}
