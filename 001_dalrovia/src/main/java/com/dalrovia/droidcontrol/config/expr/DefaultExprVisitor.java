package com.dalrovia.droidcontrol.config.expr;

/*
* A base implementation of {@link ExprVisitor} that walks into the operands and arguments of
* compound expressions and returns null for every element.
*/
public abstract class DefaultExprVisitor<T, E extends Exception> implements ExprVisitor<T, E> {
    
    /**
     * Each compound visit walks its children in order, drops their results and returns null;
     * subclasses override only the cases they need.
     */
    @Override
    public T visitUnary(UnaryExpr unary) {
        unary.operand.accept(this);
        return null;
    }
    
    @Override
    public T visitBinary(BinaryExpr binary) {
        binary.left.accept(this);
        binary.right.accept(this);
        return null;
    }
    
    @Override
    public T visitFunction(FunctionCall function) {
        // Arguments are visited left to right in declaration order.
        for (Expression arg : function.arguments) {
            arg.accept(this);
        }
        return null;
    }
    
    @Override
    public T visitLiteral(Literal literal) {
        return null;
    }
    
    @Override
    public T visitConstant(Constant constant) {
        return null;
    }
    
    @Override
    public T visitIdentifier(Identifier identifier) {
        return null;
    }
    
}
