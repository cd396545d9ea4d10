/*
 * Represents a literal value together with its source text, built either by parsing text or from a
 * typed Java value. parse picks a decoder by the first character, and each typed constructor
 * derives the text. Every path ends in the two-argument constructor, which rejects empty text.
 * toString returns the stored text, so printing reproduces exactly what was parsed.
 */
package com.dalrovia.droidcontrol.config.expr;

import com.dalrovia.codec.CodecException;
import com.dalrovia.codec.ValueCodec;
import java.util.Locale;

/**
 * A literal expression with a native value.
 */
public final class Literal extends Expression {

    public static Literal parse(String text) {
        if (text == null || text.isEmpty()) {
            throw new IllegalArgumentException(); 
        }
        // A leading double quote selects string decoding, a leading $ selects byte-array decoding,
        // and anything else is treated as a number.
        if (text.charAt(0) == '"') {
            return parseStringLiteral(text);
        }
        else if(text.charAt(0) == '$') {
            return parseByteArrayLiteral(text);
        }
        else {
            return parseNumberLiteral(text);
        }
    }

    private static Literal parseStringLiteral(String text) {
        try {
            String value = ValueCodec.unquote(text);
            return new Literal(value, text);
        }
        catch (CodecException exc) {
            // Codec failures are rethrown as IllegalArgumentException, the same type parse throws
            // for every other bad input.
            throw new IllegalArgumentException("Invalid string literal: " + text, exc);
        }
    }

    private static Literal parseByteArrayLiteral(String text) {
        try {
            byte[] value = ValueCodec.decodeBytes(text);
            return new Literal(value, text);
        }
        catch (CodecException exc) {
            throw new IllegalArgumentException("Invalid byte array literal: " + text, exc);
        }
    }

    private static Literal parseNumberLiteral(String text) {
        try {
            // Tries the narrowest type first: "42" becomes an Integer, "3000000000" overflows int
            // and becomes a Long, and "1.5" fails both and becomes a Double.
            int value = Integer.parseInt(text);
            return new Literal(value, text);
        }
        catch (NumberFormatException exc) {
            // Continue.
        }
        try {
            long value = Long.parseLong(text);
            return new Literal(value, text);
        }
        catch (NumberFormatException exc) {
            // Continue.
        }
        try {
            double value = Double.parseDouble(text);
            return new Literal(value, text);
        }
        catch (NumberFormatException exc) {
            // Reached only after all three parsers reject the text, so the cause is the double
            // parser's error.
            throw new IllegalArgumentException("Invalid number literal: " + text, exc);
        }
    }

    public Literal(int value) {
        this(value, String.valueOf(value));
    }

    public Literal(long value) {
        // Parsing this text yields an Integer whenever the value fits in int, because int is tried
        // first, so such a long does not come back as a Long.
        this(value, String.valueOf(value));
    }

    public Literal(double value) {
        // Formatting a Double with %s gives its toString form, e.g. 1.5 gives "1.5" and 1e10 gives
        // "1.0E10", which parse reads back as a Double.
        this(value, String.format(Locale.US, "%s", value));
    }

    public Literal(byte[] value) {
        this(value, ValueCodec.encodeBytes(value));
    }

    public Literal(String value) {
        this(value, ValueCodec.quote(value));
    }

    public Literal(Object value, String text) {
        if (text == null || text.isEmpty()) {
            throw new IllegalArgumentException(); 
        }
        this.value = value;
        this.text = text;
    }

    @Override
    public final <T, E extends Exception> T accept(ExprVisitor<T, E> visitor) {
        return visitor.visitLiteral(this);
    }

    @Override
    public final String toString() {
    	// Prints the source text, so a string literal keeps its quotes.
    	return text;
    }

    @Override
    public final Expression copy() {
        // The value object is shared with the copy; for a byte array, both literals refer to the
        // same array.
        return new Literal(value, text);
    }

    public final Object value;
    public final String text;

}
