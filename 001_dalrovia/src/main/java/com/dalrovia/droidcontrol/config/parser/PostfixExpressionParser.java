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

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A parser for expressions written in Postfix notation.
 *
 */
public abstract class PostfixExpressionParser {

	/**
	 * Matches a double-quoted string in which a backslash escapes any one character, so an escaped
	 * quote does not end the literal.
	 */
	static final Pattern STRING_PATTERN = Pattern
			.compile("\\\"(\\\\.|[^\\\\\\\"])*\\\"");

	/**
	 * Matches a byte array literal between two dollar signs holding only letters, digits and
	 * whitespace; the inner spaces keep it one token, unlike the plain space split.
	 */
	static final Pattern BYTE_ARRAY_PATTERN = Pattern
			.compile("[$][0-9A-Za-z \\r\\n\\t]*[$]");

	private final ExpressionResolver variables;
	private final ConstantResolver constants;
	private final FunctionResolver functions;
	/**
	 * Operand stack for the postfix evaluation; the last element is the top, and it is cleared at
	 * the start of every parse, so one instance must not parse two inputs at once.
	 */
	private final ArrayList<Expression> stack;

	private String input;

	/**
	 * Creates a new PostfixExpressionParser.
	 *
	 * @param variables
	 *            Used to resolve variable and context lookups while
	 *            parsing
	 */
	protected PostfixExpressionParser(final ExpressionResolver variables) {
		// Constants and functions always come from the default resolvers; only variable lookup is
		// chosen by the subclass.
		stack = new ArrayList<Expression>();
		constants = ConstantResolver.DEFAULT;
		functions = FunctionResolver.DEFAULT;
		this.variables = variables;
	}

	/**
	 * Parses the given text input as an expression written in Postfix
	 * notation.
	 *
	 * @param input
	 *            The input expression
	 * @return A parsed expression
	 * @throws ExpressionParseException
	 *             if the input expression is invalid
	 */
	public final Expression parse(final String input)
			throws ExpressionParseException {
		// Kept in a field so the matchers below run over the whole input and can be anchored at
		// the current index.
		this.input = input; // save memo
		stack.clear(); // clear stack
		final int len = input.length(); // get length
		int i = 0; // index into input
		// Tokens are separated by exactly one space; two spaces in a row give an empty default
		// token, which is passed to handleToken as it is.
		while (i < len) {
			final String token;
			switch (this.input.charAt(i)) {
			case '"': { // string literal
				final Matcher m = STRING_PATTERN.matcher(this.input);
				// find(i) may match a later quote, so the start must equal i for the literal to
				// begin here; otherwise the quote at i has no closing partner.
				if (m.find(i) && m.start() == i) {
					token = m.group();
				} else {
					throw new CharacterParseException(i,
							"Unterminated string");
				}
				break;
			}
			case '$': { // byte array literal
				final Matcher m = BYTE_ARRAY_PATTERN.matcher(this.input);
				// As with strings, the match must start at i, or the dollar sign at i is
				// unterminated.
				if (m.find(i) && m.start() == i) {
					token = m.group();
				} else {
					throw new CharacterParseException(i,
							"Unterminated byte array");
				}
				break;
			}
			default: { // token
				// A plain token runs to the next space or to the end of the input.
				final int j = this.input.indexOf(' ', i); // find next space
				token = j == -1 ? this.input.substring(i) : this.input
						.substring(i, j);
			}
			}
			handleToken(token);
			// The extra 1 steps over the single separating space; after the last token i passes
			// len and the loop ends. For "a b +" the tokens are at 0, 2 and 4.
			i = i + token.length() + 1; // skip token and the separating space
		}
		// A well-formed postfix expression leaves exactly one operand. Empty input leaves zero and
		// "1 2" leaves two, and both are rejected here.
		if (stack.size() != 1) {
			throw new ExpressionParseException("stack size: " + stack.size());
		}
		return pop(); // top of stack becomes the result
	}

	/**
	 * Called once for each token parsed. The implementation should invoke the
	 * matching operator for each operator token.
	 *
	 * @param token
	 *            The token
	 * @throws ExpressionParseException
	 *             if the token is invalid
	 */
	protected abstract void handleToken(String token)
			throws ExpressionParseException;

	/**
	 * Called by the handleToken() method when a logical AND is encountered.
	 *
	 * @throws ExpressionParseException
	 *             if the stack does not contain 1st and 2nd expressions
	 */
	protected final void and() throws ExpressionParseException {
		// The right operand was pushed last, so it is popped first; swapping these two pops would
		// reverse every non-commutative operator, such as "a b -".
		final Expression rhs = pop();
		final Expression lhs = pop();
		push(new BinaryExpr(BinaryOperator.LOGICAL_AND, lhs, rhs));
	}

	/**
	 * Called by the handleToken() method when a logical OR is encountered.
	 *
	 * @throws ExpressionParseException
	 *             if the stack does not contain 1st and 2nd expressions
	 */
	protected final void or() throws ExpressionParseException {
		final Expression rhs = pop();
		final Expression lhs = pop();
		push(new BinaryExpr(BinaryOperator.LOGICAL_OR, lhs, rhs));
	}

	/**
	 * Called by the handleToken() method when a logical NOT is encountered.
	 *
	 * @throws ExpressionParseException
	 *             if the stack does not contain 1st expression
	 */
	protected final void not() throws ExpressionParseException {
		final Expression e = pop();
		push(new UnaryExpr(UnaryOperator.LOGICAL_NOT, e));
	}

	/**
	 * Called by the handleToken() method when an UNARY MINUS is encountered.
	 *
	 * @throws ExpressionParseException
	 *             if the stack does not contain 1st expression
	 */
	final void negate() throws ExpressionParseException {
		final Expression e = pop();
		push(new UnaryExpr(UnaryOperator.UNARY_MINUS, e));
	}

	/**
	 * Called by the handleToken() method when a less-than is encountered.
	 *
	 * @throws ExpressionParseException
	 *             if the stack does not contain 1st and 2nd expressions
	 */
	protected final void lessThan() throws ExpressionParseException {
		final Expression rhs = pop();
		final Expression lhs = pop();
		push(new BinaryExpr(BinaryOperator.LESS_THAN, lhs, rhs));
	}

	/**
	 * Called by the handleToken() method when a less-or-equal is encountered.
	 *
	 * @throws ExpressionParseException
	 *             if the stack does not contain 1st and 2nd expressions
	 */
	final void lessOrEqual() throws ExpressionParseException {
		final Expression rhs = pop();
		final Expression lhs = pop();
		push(new BinaryExpr(BinaryOperator.LESS_OR_EQUAL, lhs, rhs));
	}

	/**
	 * Called by the handleToken() method when a greater-than is encountered.
	 *
	 * @throws ExpressionParseException
	 *             if the stack does not contain 1st and 2nd expressions
	 */
	protected final void greaterThan() throws ExpressionParseException {
		final Expression rhs = pop();
		final Expression lhs = pop();
		push(new BinaryExpr(BinaryOperator.GREATER_THAN, lhs, rhs));
	}

	/**
	 * Called by the handleToken() method when a greater-or-equal is encountered.
	 *
	 * @throws ExpressionParseException
	 *             if the stack does not contain 1st and 2nd expressions
	 */
	final void greaterOrEqual() throws ExpressionParseException {
		final Expression rhs = pop();
		final Expression lhs = pop();
		push(new BinaryExpr(BinaryOperator.GREATER_OR_EQUAL, lhs, rhs));
	}

	/**
	 * Called by the handleToken() method when an equal-to is encountered.
	 *
	 * @throws ExpressionParseException
	 *             if the stack does not contain 1st and 2nd expressions
	 */
	protected final void equalTo() throws ExpressionParseException {
		final Expression rhs = pop();
		final Expression lhs = pop();
		push(new BinaryExpr(BinaryOperator.EQUAL_TO, lhs, rhs));
	}

	/**
	 * Called by the handleToken() method when a not-equal-to is encountered.
	 *
	 * @throws ExpressionParseException
	 *             if the stack does not contain 1st and 2nd expressions
	 */
	protected final void notEqualTo() throws ExpressionParseException {
		final Expression rhs = pop();
		final Expression lhs = pop();
		push(new BinaryExpr(BinaryOperator.NOT_EQUAL_TO, lhs, rhs));
	}

	/**
	 * Called by the handleToken() method when an add is encountered.
	 *
	 * @throws ExpressionParseException
	 *             if the stack does not contain 1st and 2nd expressions
	 */
	protected final void add() throws ExpressionParseException {
		final Expression rhs = pop();
		final Expression lhs = pop();
		push(new BinaryExpr(BinaryOperator.ADD, lhs, rhs));
	}

	/**
	 * Called by the handleToken() method when a subtract is encountered.
	 *
	 * @throws ExpressionParseException
	 *             if the stack does not contain 1st and 2nd expressions
	 */
	protected final void subtract() throws ExpressionParseException {
		final Expression rhs = pop();
		final Expression lhs = pop();
		push(new BinaryExpr(BinaryOperator.SUBTRACT, lhs, rhs));
	}

	/**
	 * Called by the handleToken() method when a multiply is encountered.
	 *
	 * @throws ExpressionParseException
	 *             if the stack does not contain 1st and 2nd expressions
	 */
	protected final void multiply() throws ExpressionParseException {
		final Expression rhs = pop();
		final Expression lhs = pop();
		push(new BinaryExpr(BinaryOperator.MULTIPLY, lhs, rhs));
	}

	/**
	 * Called by the handleToken() method when a divide is encountered.
	 *
	 * @throws ExpressionParseException
	 *             if the stack does not contain 1st and 2nd expressions
	 */
	protected void divide() throws ExpressionParseException {
		final Expression rhs = pop();
		final Expression lhs = pop();
		push(new BinaryExpr(BinaryOperator.DIVIDE, lhs, rhs));
	}

	/**
	 * Called by the handleToken() method when a modulus is encountered.
	 *
	 * @throws ExpressionParseException
	 *             if the stack does not contain 1st and 2nd expressions
	 */
	final void modulus() throws ExpressionParseException {
		final Expression rhs = pop();
		final Expression lhs = pop();
		push(new BinaryExpr(BinaryOperator.MODULUS, lhs, rhs));
	}

	/**
	 * Called by the handleToken() method when a variable or context lookup is
	 * encountered.
	 *
	 * @param qualifiedName
	 *            The variable's unique name
	 * @throws ExpressionParseException
	 *             if the variable cannot be resolved
	 */
	protected final void pushVariable(final String qualifiedName)
			throws ExpressionParseException {
		// A null result from the resolver means the name is unknown and is reported as a parse
		// error instead of being pushed.
		final Identifier expr = variables.resolve(qualifiedName);
		if (expr == null) {
			throw new ExpressionParseException("No such variable: "
					+ qualifiedName);
		}
		push(expr);
	}

	/**
	 * Called by the handleToken() method when a constant is encountered.
	 *
	 * @param name
	 *            The constant's name
	 * @throws ExpressionParseException
	 *             if the constant cannot be resolved
	 */
	protected final void pushConstant(final String name)
			throws ExpressionParseException {
		final Constant constant = constants.resolve(name);
		if (constant == null) {
			throw new ExpressionParseException("No such constant: " + name);
		}
		push(constant);
	}

	/**
	 * Called by the handleToken() method when a function call is encountered.
	 *
	 * @param functionName
	 *            The function's name
	 * @param functionArity
	 *            The function argument's arity
	 * @throws ExpressionParseException
	 *             if the function cannot be resolved
	 */
	final void callFunction(final String functionName, final int functionArity)
			throws ExpressionParseException {
		// Resolution uses both name and arity, so the same name with a different argument count is
		// a different function or an error.
		final FunctionSymbol function = functions.resolve(functionName,
				functionArity);
		if (function == null) {
			throw new ExpressionParseException("No such function: "
					+ functionName + "{" + functionArity + "}");
		}

		// pop the arguments off the stack into an array
		final Expression[] args = new Expression[functionArity];
		// Arguments are popped last-first into the array so args[0] is the first argument written;
		// "x y f{2}" gives args = {x, y}. With arity 0 nothing is popped.
		for (int i = functionArity - 1; i >= 0; --i) {
			args[i] = pop();
		}

		push(new FunctionCall(function, args));
	}

	/**
	 * Called by the handleToken() method for literals.
	 *
	 * @param content
	 *            The literal's source text
	 * @throws ExpressionParseException
	 *             if the literal is malformed
	 */
	protected final void pushLiteral(final String content)
			throws ExpressionParseException {
		push(parseLiteral(content));
	}

	private static Literal parseLiteral(final String content)
			throws ExpressionParseException {
		try {
			// Literal.parse signals bad input with IllegalArgumentException; it is wrapped so
			// callers only handle ExpressionParseException.
			return Literal.parse(content);
		} catch (final IllegalArgumentException ex) {
			// rethrow exception with different type
			throw new ExpressionParseException("Invalid literal: " + content,
					ex);
		}
	}

	// Stack

	/**
	 * Pushes an expression onto the parser stack.
	 *
	 * @param e
	 *            The expression to push
	 */
	protected final void push(final Expression e) {
		stack.add(e);
	}

	/**
	 * Pops an expression from the parser stack.
	 *
	 * @return The next expression on the stack
	 * @throws ExpressionParseException
	 *             if the stack is empty
	 */
	protected final Expression pop() throws ExpressionParseException {
		// An operator arriving with too few operands, as in "a +", surfaces here as a parse error
		// rather than an index exception.
		if (stack.isEmpty()) {
			throw new ExpressionParseException("stack is empty");
		}
		return stack.remove(stack.size() - 1);
	}
}
