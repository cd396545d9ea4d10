/*
 * Turns an expression tree back into text by visiting each node and appending to one shared
 * buffer, which render clears, fills from the root and returns. Binary and unary nodes use
 * operator precedence to decide whether a child needs parentheses; identifiers go through a
 * swappable formatter, while constants and literals are written with their stored text.
 */
package com.dalrovia.droidcontrol.config.parser;

import com.dalrovia.droidcontrol.config.expr.BinaryExpr;
import com.dalrovia.droidcontrol.config.expr.Constant;
import com.dalrovia.droidcontrol.config.expr.Expression;
import com.dalrovia.droidcontrol.config.expr.ExprVisitor;
import com.dalrovia.droidcontrol.config.expr.FunctionCall;
import com.dalrovia.droidcontrol.config.expr.Identifier;
import com.dalrovia.droidcontrol.config.expr.Literal;
import com.dalrovia.droidcontrol.config.expr.UnaryExpr;
import com.dalrovia.droidcontrol.config.expr.UnaryOperator;

/**
 * Prints an expression to a string format that is mostly compatible
 * with {@link ExpressionParser}. The exception is formatting of identifiers
 * is controlled by the {@link IdentifierFormatter} the printer utilises.
 */
public final class ExpressionPrinter implements ExprVisitor {
    /**
     * Reused across render calls; each visit method appends here and returns null, so the text is
     * only available through render.
     */
    private final StringBuilder buffer = new StringBuilder();
    private IdentifierFormatter formatter = IdentifierFormatter.defaultFormatter;

    /**
     * Returns this so it can be chained before render; the formatter applies to later renders.
     */
    public final ExpressionPrinter setFormatter(IdentifierFormatter formatter) {
        this.formatter = formatter;
        return this;
    }

    /** Renders the expression into a string using the current formatter. */
    public final String render(Expression expr) {
        // Drops any text left over from a previous render.
        buffer.setLength(0);
        expr.accept(this);
        return buffer.toString();
    }

    /**
     * Only binary expressions have a precedence here; every other node counts as 0.
     */
    private static int precedenceOf(Expression expr) {
        return expr instanceof BinaryExpr
            ? ((BinaryExpr)expr).operator.getPrecedence()
            : 0;
    }

    @Override
    public final Object visitIdentifier(Identifier identifier) {
        buffer.append(formatter.format(identifier));
        return null;
    }

    @Override
    public final Object visitConstant(Constant constant) {
        buffer.append(constant.text);
        return null;
    }

    @Override
    public final Object visitLiteral(Literal literal) {
        buffer.append(literal.text);
        return null;
    }

    @Override
    public final Object visitFunction(FunctionCall call) {
        buffer.append(call.function.getName());
        buffer.append('(');
        boolean first = true;
        // Arguments are joined with a comma and space, so a call with no arguments prints as
        // name().
        for (Expression arg : call.arguments) {
            if (!first) buffer.append(", ");
            arg.accept(this);
            first = false;
        }
        buffer.append(')');
        return null;
    }

    @Override
    public final Object visitBinary(BinaryExpr expr) {
        int myPrecedence = precedenceOf(expr);
        // A left child is wrapped only when its precedence number is strictly larger, a right
        // child already when it is equal, so equal chains keep their grouping: (1 - 2) - 3 prints
        // as 1 - 2 - 3, while 1 - (2 - 3) keeps its parentheses.
        boolean leftHasParen = precedenceOf(expr.left) > myPrecedence;
        boolean rightHasParen = precedenceOf(expr.right) >= myPrecedence;
        if (leftHasParen) buffer.append('(');
        expr.left.accept(this);
        if (leftHasParen) buffer.append(')');
        buffer.append(' ');
        buffer.append(expr.operator.getSymbol());
        buffer.append(' ');
        if (rightHasParen) buffer.append('(');
        expr.right.accept(this);
        if (rightHasParen) buffer.append(')');
        return null;
    }

    @Override
    public final Object visitUnary(UnaryExpr expr) {
        // Any binary operand is wrapped, so negating 1 + 2 prints -(1 + 2).
        boolean hasParen = expr.operand instanceof BinaryExpr;
        buffer.append(expr.operator == UnaryOperator.UNARY_MINUS
                      ? "-" : expr.operator.getSymbol());
        if (hasParen) buffer.append('(');
        expr.operand.accept(this);
        if (hasParen) buffer.append(')');
        return null;
    }
}
