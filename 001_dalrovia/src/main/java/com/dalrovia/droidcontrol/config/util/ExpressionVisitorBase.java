/*
 * Subclasses supply visitExpression. accept hands a control to one ExpressionCollector built in
 * the constructor, which calls visitExpression for each expression that control type holds.
 */
package com.dalrovia.droidcontrol.config.util;

import com.dalrovia.droidcontrol.config.control.ControlConfig;
import com.dalrovia.droidcontrol.config.control.ControlVisitor;
import com.dalrovia.droidcontrol.config.expr.Expression;

abstract class ExpressionVisitorBase {
    private final ControlVisitor<Void> visitor;

    ExpressionVisitorBase() {
        visitor = new ExpressionCollector(this);
    }

    public void accept(ControlConfig config) {
        config.accept(visitor);
    }

    protected abstract void visitExpression(Expression expr);
}
