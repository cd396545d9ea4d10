/*
 * Splits an infix expression string into SymbolTokens one call at a time, keeping a cursor over
 * the text. Each nextToken call skips whitespace, chooses a token kind from the first character,
 * and then moves the cursor past the token's text. Literal and name tokens are matched with
 * regular expressions, several of them shared with PostfixExpressionParser and TokenParser.
 * Operators and punctuation are matched by hand, looking one character ahead for two-character
 * operators. The method returns null once the input is used up and throws CharacterParseException
 * at the failing position.
 */
package com.dalrovia.droidcontrol.config.parser;

import com.dalrovia.droidcontrol.config.expr.BinaryOperator;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class ExpressionInfixTokenizer {
    /**
     * Digits with an optional fraction, and an exponent only after a fraction: "12", "1.5" and
     * "1.5e-3" match, but in "1e5" only "1" matches. There is no sign, because '-' is read as
     * SUBTRACT.
     */
    private static final Pattern NUMBER_PATTERN = Pattern.compile("[0-9]+(\\.[0-9]+(e[+-]?[0-9]+)?)?");
    private static final Pattern STRING_PATTERN = PostfixExpressionParser.STRING_PATTERN;
    private static final Pattern BYTE_ARRAY_PATTERN = PostfixExpressionParser.BYTE_ARRAY_PATTERN;
    private static final Pattern CONSTANT_PATTERN = TokenParser.CONSTANT_PATTERN;
    private static final Pattern NAME_PATTERN = TokenParser.VARIABLE_PATTERN;
    /**
     * A bracketed name with an optional prefix that ends in a colon, such as "[b]" or "[a:b]".
     * Nested brackets and extra colons are not allowed.
     */
    private static final Pattern NAME_LOOKUP_PATTERN = Pattern.compile("\\[([^\\[\\]:]+:)?[^\\[\\]:]+\\]");

    public enum SymbolType {
        DOUBLE_LITERAL,
        STRING_LITERAL,
        BYTE_ARRAY_LITERAL,
        CONSTANT,
        NAME,
        NAME_LOOKUP,
        COMMA,
        PARENTHESIS_OPEN, PARENTHESIS_CLOSE,
        BINARY_OPERATOR,
        LOGICAL_NOT,
        EXPRESSION,
    }

    private final String expression;
    private final int length;
    /**
     * Index of the next character to read; only nextToken moves it forward.
     */
    private int position = 0;

    public ExpressionInfixTokenizer(final String expression) {
        this.expression = expression;
        this.length = expression.length();
    }

    public final SymbolToken nextToken() throws CharacterParseException {
        final SymbolToken symbol;
        char ch;
        // trim whitespace
        while (position < length && ((ch = expression.charAt(position)) == ' ' || ch == '\t' || ch == '\r' || ch == '\n')) {
            position++;
        }
        // Once the input is used up, every later call returns null.
        if (position == length) return null;
        ch = expression.charAt(position);
        // The first character decides the token kind: digit, quote, '$', uppercase letter,
        // lowercase letter or '[' each chooses a pattern. Any other character goes to the operator
        // switch.
        if (ch >= '0' && ch <= '9') symbol = matchPattern(NUMBER_PATTERN, SymbolType.DOUBLE_LITERAL);
        else if (ch == '"') symbol = matchPattern(STRING_PATTERN, SymbolType.STRING_LITERAL);
        else if (ch == '$') symbol = matchPattern(BYTE_ARRAY_PATTERN, SymbolType.BYTE_ARRAY_LITERAL);
        else if (ch >= 'A' && ch <= 'Z') symbol = matchPattern(CONSTANT_PATTERN, SymbolType.CONSTANT);
        else if (ch >= 'a' && ch <= 'z') symbol = matchPattern(NAME_PATTERN, SymbolType.NAME);
        else if (ch == '[') symbol = matchPattern(NAME_LOOKUP_PATTERN, SymbolType.NAME_LOOKUP);
        else switch (ch) {
            case '!':
                // One character of lookahead: "!=" becomes NOT_EQUAL_TO, while '!' at the end or
                // before any other character becomes LOGICAL_NOT.
                if (position + 1 == length || expression.charAt(position + 1) != '=') {
                    symbol = new SymbolToken(SymbolType.LOGICAL_NOT, position, "!");
                } else {
                    symbol = new SymbolToken(BinaryOperator.NOT_EQUAL_TO, position);
                }
                break;
            case '%':
                symbol = new SymbolToken(BinaryOperator.MODULUS, position);
                break;
            case '&':
                if (position + 1 == length || expression.charAt(position + 1) != '&') {
                    // A single '&' is an error; the error position points at the character that
                    // should have been the second '&'.
                    throw new CharacterParseException(position + 1, "& expected");
                }
                symbol = new SymbolToken(BinaryOperator.LOGICAL_AND, position);
                break;
            case '(':
                symbol = new SymbolToken(SymbolType.PARENTHESIS_OPEN, position, String.valueOf(ch));
                break;
            case ')':
                symbol = new SymbolToken(SymbolType.PARENTHESIS_CLOSE, position, String.valueOf(ch));
                break;
            case '*':
                symbol = new SymbolToken(BinaryOperator.MULTIPLY, position);
                break;
            case '+':
                symbol = new SymbolToken(BinaryOperator.ADD, position);
                break;
            case ',':
                symbol = new SymbolToken(SymbolType.COMMA, position, String.valueOf(ch));
                break;
            case '-':
                symbol = new SymbolToken(BinaryOperator.SUBTRACT, position);
                break;
            case '/':
                symbol = new SymbolToken(BinaryOperator.DIVIDE, position);
                break;
            case '<':
                if (position + 1 == length || expression.charAt(position + 1) != '=') {
                    symbol = new SymbolToken(BinaryOperator.LESS_THAN, position);
                } else {
                    symbol = new SymbolToken(BinaryOperator.LESS_OR_EQUAL, position);
                }
                break;
            case '=':
                if (position + 1 == length || expression.charAt(position + 1) != '=') {
                    // A single '=' is not an operator here; only "==" is accepted.
                    throw new CharacterParseException(position + 1, "= expected");
                }
                symbol = new SymbolToken(BinaryOperator.EQUAL_TO, position);
                break;
            case '>':
                if (position + 1 == length || expression.charAt(position + 1) != '=') {
                    symbol = new SymbolToken(BinaryOperator.GREATER_THAN, position);
                } else {
                    symbol = new SymbolToken(BinaryOperator.GREATER_OR_EQUAL, position);
                }
                break;
            case '|':
                if (position + 1 == length || expression.charAt(position + 1) != '|') {
                    throw new CharacterParseException(position + 1, "| expected");
                }
                symbol = new SymbolToken(BinaryOperator.LOGICAL_OR, position);
                break;
            default:
                // Any character not handled above, such as '^' or '.', stops tokenizing with an
                // error.
                throw new CharacterParseException(position, "Unexpected character: " + ch);
        }
        // The cursor moves by the token's text length, so a two-character operator such as "<=" is
        // fully consumed only when its token text holds both characters.
        position += symbol.text.length();
        return symbol;
    }

    private SymbolToken matchPattern(final Pattern pattern, final SymbolType type) throws CharacterParseException {
        final Matcher matcher;
        // find(position) searches from the cursor, and the start check rejects a match found later
        // in the string. Together they make the pattern match only at the current position.
        if ((matcher = pattern.matcher(expression)).find(position) && matcher.start() == position) {
            return new SymbolToken(type, position, matcher.group());
        } else {
            // The message includes the pattern's source text; the reported position is where the
            // failed token starts.
            throw new CharacterParseException(position, "Expected pattern: " + pattern);
        }
    }
}
