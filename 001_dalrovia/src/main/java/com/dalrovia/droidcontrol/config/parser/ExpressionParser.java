package com.dalrovia.droidcontrol.config.parser;

import com.dalrovia.droidcontrol.config.expr.BinaryExpr;
import com.dalrovia.droidcontrol.config.expr.BinaryOperator;
import com.dalrovia.droidcontrol.config.expr.Constant;
import com.dalrovia.droidcontrol.config.expr.Expression;
import com.dalrovia.droidcontrol.config.expr.FunctionCall;
import com.dalrovia.droidcontrol.config.expr.FunctionSymbol;
import com.dalrovia.droidcontrol.config.expr.Identifier;
import com.dalrovia.droidcontrol.config.expr.Literal;
import com.dalrovia.droidcontrol.config.expr.UnaryExpr;
import com.dalrovia.droidcontrol.config.expr.UnaryOperator;
import com.dalrovia.droidcontrol.config.parser.ExpressionInfixTokenizer.SymbolType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Parses a single expression.
 *
 * The implementation is a very simple "stack machine", that pushes
 * the expression tokens to a stack, reducing them as possible, expecting to
 * end up with a single expression on the stack when out of tokens.
 */
public final class ExpressionParser {
    /**
     * Resolves NAME and NAME_LOOKUP tokens into identifiers; a null result makes the parse fail
     * with "No such variable".
     */
    private final ExpressionResolver variableResolver; // external variables
    private final ConstantResolver constantResolver = ConstantResolver.DEFAULT;
    private final FunctionResolver functionResolver = FunctionResolver.DEFAULT;

    /**
     * Holds raw SymbolTokens and reduced ExpressionTokens together; it is cleared at the start of
     * every parse, so one parser must not run two parses at once.
     */
    private final List<Token> stack = new ArrayList<>();

    public ExpressionParser(ExpressionResolver variableResolver) {
        this.variableResolver = variableResolver;
    }

    /** Parse a single expression. */
    public final Expression parse(String text) throws ExpressionParseException {
        ExpressionInfixTokenizer tok = new ExpressionInfixTokenizer(text);
        // Clearing here means a parse that failed earlier leaves nothing behind for the next call.
        stack.clear();
        while (true) {
            SymbolToken token = tok.nextToken();
            if (token == null) break;
            ExpressionToken operand;
            switch (token.type) {
                case DOUBLE_LITERAL:
                case STRING_LITERAL:
                case BYTE_ARRAY_LITERAL:
                    Literal lit = toLiteral(token);
                    pushExpression(lit);
                    break;
                case CONSTANT:
                    Constant cn = constantResolver.resolve(token.text);
                    if (cn == null) {
                        throw new ExpressionParseException(
                            "Not a valid constant: " + token.text);
                    }
                    pushExpression(cn);
                    break;
                case BINARY_OPERATOR:
                    // Before the operator is pushed, every pending operation with the same or
                    // tighter precedence is folded first, which is what makes same-level operators
                    // group to the left: "1 - 2 - 3" becomes (1 - 2) - 3.
                    reduce(token.operator.getPrecedence());
                    push(token);
                    break;
                case PARENTHESIS_OPEN:
                case NAME:
                case NAME_LOOKUP:
                case LOGICAL_NOT:
                    // These wait on the stack: a name is resolved only at the next reduce, and a
                    // "(" or "!" is consumed later by a ")" or by unary folding.
                    push(token);
                    break;
                case COMMA:
                    // The argument before the comma must be a single expression, so that
                    // parseArguments can pop exactly one expression for each comma.
                    reduceAll(); // Ensure binary operations are reduced
                    push(token);
                    break;
                case PARENTHESIS_CLOSE:
                    reduceAll(); // Ensure binary operations are reduced
                    // What should we have on the stack:
                    // 1. "(": Simple "(expr)""
                    // 2. "NAME(": "NAME()" or "NAME(expr)" terminating function call
                    // 3. expr, "(": "expr(expr) continuing function call
                    // 4. expr, ",": "expr, expr) terminating multi-parameter function call
                    ExpressionToken result;
                    // An empty pair of parentheses is valid only as a call with no arguments, so a
                    // name must come right before the "(".
                    if (peekTypeIs(SymbolType.PARENTHESIS_OPEN, 0)) {
                        expectToken("(");
                        SymbolToken nameToken = expectToken("function name");
                        if (nameToken.type != SymbolType.NAME) {
                            throw new ExpressionParseException("Expected name before ()");
                        }
                        // "NAME()" case: Create a function without parameters
                        FunctionSymbol function = resolveFunction(nameToken, 0);
                        FunctionCall call = new FunctionCall(function);
                        result = new ExpressionToken(call);
                    } else if (peekTypeIs(SymbolType.EXPRESSION, 0)) {
                        operand = popExpression();
                        if (peekTypeIs(SymbolType.PARENTHESIS_OPEN, 0)) {
                            expectToken("(");
                            // A name just below the "(" means a call with one argument, such as
                            // "f(x)"; without a name it is plain grouping.
                            if (peekTypeIs(SymbolType.NAME, 0)) {
                                SymbolToken nameToken = expectToken("function name");
                                if (nameToken.type != SymbolType.NAME) {
                                    throw new ExpressionParseException("Expected name before ()");
                                }
                                // "expr(expr)" case
                                FunctionSymbol function = resolveFunction(nameToken, 1);
                                FunctionCall call = new FunctionCall(function, operand.expression);
                                result = new ExpressionToken(call);
                            } else {
                                result = operand; // "(expr)" case
                            }
                        } else if (peekTypeIs(SymbolType.COMMA, 0)) {
                            // Create function with multiple parameters
                            result = parseArguments(operand);
                        } else {
                            throw new ExpressionParseException(
                                "Expected , or ( before expression");
                        }
                    } else {
                        throw new ExpressionParseException(
                            "Expected expression or ( before )");
                    }
                    push(result);
                    break;
                default:
                    throw new IllegalStateException();
            }
        }
        // A final full reduce folds any trailing binary operator, and also resolves a name left
        // alone at the end, such as a bare variable.
        reduce(Integer.MAX_VALUE);
        // Any leftover "(", "," or an operator with no operand shows up here as a count other than
        // one.
        if (stack.size() != 1) {
            throw new ExpressionParseException("Single expression expected; count: "
                                               + stack.size() + " " + stack);
        }
        return popExpression().expression;
    }

    /** Convert a literal token into a literal expression. */
    private static Literal toLiteral(SymbolToken token)
        throws ExpressionParseException {
        try {
            return Literal.parse(token.text);
        } catch (IllegalArgumentException e) {
            throw new ExpressionParseException(
                "Not a valid literal: " + token.text, e);
        }
    }

    /** Parse function with multiple parameters. */
    private ExpressionToken parseArguments(ExpressionToken first)
        throws ExpressionParseException {
        ArrayList<Expression> arguments = new ArrayList<>();
        // Arguments are gathered from the last one to the first: for "f(a, b, c)" the list is [c,
        // b, a] before it is reversed.
        arguments.add(first.expression);
        expectToken(",");
        while (true) {
            arguments.add(popExpression().expression);
            // A stack ending in "(" and not "," means every argument has been taken.
            if (!peekTypeIs(SymbolType.COMMA, 0)) break;
            expectToken(",");
        }
        if (!peekTypeIs(SymbolType.PARENTHESIS_OPEN, 0)) {
            throw new ExpressionParseException("Expected , or ( before parameter");
        }
        expectToken("(");
        SymbolToken nameToken = expectToken("function name");
        if (nameToken.type != SymbolType.NAME) {
            throw new ExpressionParseException("Expected name before ()");
        }
        // This turns [c, b, a] into [a, b, c], the order in which they were written.
        Collections.reverse(arguments); // Arguments got pushed in the wrong order
        Expression[] args = arguments.toArray(new Expression[0]);
        // The arity is part of the lookup, so a function with the same name but a different number
        // of parameters resolves to another symbol or fails.
        FunctionSymbol function = resolveFunction(nameToken, arguments.size());
        FunctionCall call = new FunctionCall(function, args);
        return new ExpressionToken(call);
    }

    private FunctionSymbol resolveFunction(SymbolToken nameToken, int parameterCount)
        throws ExpressionParseException {
        FunctionSymbol result = functionResolver.resolve(nameToken.text, parameterCount);
        if (result == null) {
            throw new ExpressionParseException(
                "No such function: " + nameToken.text + "{" + parameterCount + "}");
        }
        return result;
    }

    /** Reduce all possible parts in the stack. */
    private void reduceAll() throws ExpressionParseException {
        reduce(Integer.MAX_VALUE);
    }

    /**
     * Reduce parts of the stack that have higher precedence
     * (smaller number) or the same precedence as the passed in
     * precedence.
     *
     * This is to ensure that binary operations with the same or
     * higher precedence as the incoming binary operation are "folded"
     * onto the stack.
     *
     * For example a input "1 * 2 - 3 * 4" would start out with:
     * <pre>[1] * [2]</pre>
     * Folding * (which is higher precedence than '-')
     * <pre>[1 * 2]</pre>
     * then feeding the next '-' in the queue onto the stack:
     * <pre>[1 * 2] [-]</pre>
     * then feeding the next '3' in the queue onto the stack:
     * <pre>[1 * 2] [-] [3]</pre>
     * then feeding the next '*' in the queue onto the stack:
     * <pre>[1 * 2] [-] [3] [*]</pre>
     * then feeding the final '4' in the queue onto the stack:
     * <pre>[1 * 2] [-] [3] [*] [4]</pre>
     * finally folding the whole lot of them:
     * <pre>[1 * 2 - 3 * 4]</pre>
     */
    private void reduce(int precedenceLevel) throws ExpressionParseException {
        // Names and unary operators are folded before binary ones, so "-a * b" is read as (-a) *
        // b.
        parseUnaryOperators(); // Handle -expr, !expr special cases
        // Each pass folds the top three items, expr op expr, so the chain is folded from the right
        // while precedence allows it.
        while (canReduce(precedenceLevel)) {
            ExpressionToken right = popExpression();
            SymbolToken operatorToken = expectToken("binary operator");
            ExpressionToken left = popExpression();
            pushExpression(
                new BinaryExpr(operatorToken.operator, left.expression, right.expression));
        }
    }

    private boolean canReduce(int precedenceLevel) {
        // The stack must end in expr op expr with an operator no looser than the given level; a
        // larger number means looser binding, so Integer.MAX_VALUE folds everything.
        if (stack.size() < 3
            || !peekTypeIs(SymbolType.EXPRESSION, 0)
            || !peekTypeIs(SymbolType.BINARY_OPERATOR, 1)
            || peekOperator().operator.getPrecedence() > precedenceLevel
            || !peekTypeIs(SymbolType.EXPRESSION, 2)) {
            return false;
        }
        return true;
    }

    /**
     * Unary operators require special attention as the negation
     * symbol '-' can conflict with the minus/subtract operator.
     *
     * <dl>
     * <dt>Unary negation</dt><dd>(EXPR) - nothing - EXPR</dd>
     * <dt>Subtract</dt><dd>EXPR -EXPR</dd>
     * <dt>Unary not</dt><dd>(EXPR) - nothing - !EXPR</dd>
     * <dt>LogicalNot</dt><dd>EXPR !EXPR</dd>
     * <dt>Negation before subtraction</dt><dd>EXPR - (-1)</dd>
     * </dl>
     */
    private void parseUnaryOperators() throws ExpressionParseException {
        // A name on top has to become an expression first, or "-x" and "!x" would not be found.
        parseName();
        // Does current stack end in a unary operator followed by an expression?
        while (isUnaryOperatorAhead()) {
            ExpressionToken operand = popExpression();
            SymbolToken unaryOperator = expectToken("unary operator");
            boolean isLogicalNot = unaryOperator.type == SymbolType.LOGICAL_NOT;
            if (isLogicalNot) {
                pushExpression(new UnaryExpr(UnaryOperator.LOGICAL_NOT, operand.expression));
            } else if (isNumericConstant(operand.expression)) {
                Literal lit = (Literal)operand.expression;
                pushExpression(negateLiteral(lit));
            } else {
                pushExpression(new UnaryExpr(UnaryOperator.UNARY_MINUS, operand.expression));
            }
        }
    }

    private boolean isUnaryOperatorAhead() {
        return isLogicalNotAhead()
            || isNegationAhead();
    }

    /** Detect a (!) EXPR sequence at the top of the stack. */
    private boolean isLogicalNotAhead() {
        if (!peekTypeIs(SymbolType.EXPRESSION, 0)
            || !peekTypeIs(SymbolType.LOGICAL_NOT, 1)) {
            return false;
        }
        return true;
    }

    /** Detect a (-) EXPR sequence at the top of the stack that has no expression before it. */
    private boolean isNegationAhead() {
        if (!peekTypeIs(SymbolType.EXPRESSION, 0)
            || !peekTypeIs(SymbolType.BINARY_OPERATOR, 1)
            || peekOperator().operator != BinaryOperator.SUBTRACT
            || peekTypeIs(SymbolType.EXPRESSION, 2)) {
            return false;
        }
        return true;
    }

    private void parseName() throws ExpressionParseException {
        // Resolve a pending name or lookup on top of the stack
        if (peekTypeIs(SymbolType.NAME, 0) || peekTypeIs(SymbolType.NAME_LOOKUP, 0)) {
            SymbolToken nameToken = expectToken("name|lookup");
            // It is a special name type that needs to be resolved to an actual expression.
            Identifier identifier = variableResolver.resolve(nameToken.text);
            if (identifier == null) {
                throw new ExpressionParseException(
                    "No such variable: " + nameToken.text);
            }
            pushExpression(identifier);
        }
    }

    /**
     * Only Integer, Long and Double values count as numeric; any other literal value is wrapped in
     * UNARY_MINUS.
     */
    private static boolean isNumericConstant(Expression expr) {
        return expr instanceof Literal
            && (((Literal)expr).value instanceof Integer
                || ((Literal)expr).value instanceof Long
                || ((Literal)expr).value instanceof Double);
    }

    /** Convert to a numeric literal with the value negated. */
    private static Literal negateLiteral(Literal lit) {
        // The sign is flipped in the text as well, so printing the result round-trips: "-5"
        // becomes "5", and "5" becomes "-5".
        String op = lit.text.startsWith("-") ? lit.text.substring(1) : "-" + lit.text;
        Object value;
        if (lit.value instanceof Integer) {
            value = -((Integer)lit.value).intValue();
        } else if (lit.value instanceof Long) {
            value = -((Long)lit.value).longValue();
        } else if (lit.value instanceof Double) {
            value = -((Double)lit.value).doubleValue();
        } else {
            throw new IllegalStateException();
        }
        return new Literal(value, op);
    }

    /** Push an expression onto the stack. */
    private void pushExpression(Expression expr) {
        push(new ExpressionToken(expr));
    }

    /** Push a token onto the stack. */
    private void push(Token token) {
        stack.add(token);
    }

    /** Check if the element 'position' elements from the end is of a particular type. */
    private boolean peekTypeIs(SymbolType expectedType, int position) {
        // Position 0 is the top of the stack; an index that falls below the bottom gives false and
        // never throws.
        int index = (stack.size() - 1) - position;
        return index >= 0 && stack.get(index).type == expectedType;
    }

    private SymbolToken peekOperator() {
        // Callers must first check that position 1 is a BINARY_OPERATOR, because the cast and the
        // index are not checked here.
        return (SymbolToken)stack.get(stack.size() - 1 - 1);
    }

    private SymbolToken expectToken(String description)
        throws ExpressionParseException {
        Token result = pop(description);
        if (!(result instanceof SymbolToken)) {
            throw new ExpressionParseException(
                "Token expected: " + description);
        }
        return (SymbolToken)result;
    }

    private ExpressionToken popExpression() throws ExpressionParseException {
        Token result = pop("expression");
        if (!(result instanceof ExpressionToken)) {
            throw new ExpressionParseException("Expression expected");
        }
        return (ExpressionToken)result;
    }

    /** Pull an element from the stack. */
    private Token pop(String description) throws ExpressionParseException {
        if (stack.isEmpty()) {
            throw new ExpressionParseException(
                "Stack is empty; expected: " + description);
        }
        return stack.remove(stack.size() - 1);
    }
}
