/*
 * Converts text to a double-quoted form with backslash escapes and back, and byte arrays to a
 * '$'-delimited hex form and back; each decoder reverses its encoder. The static methods share no
 * state, return null for null input, and the decoders report malformed input with CodecException.
 * Separately, each instance holds an image resource file and its status, fixed at construction.
 */
package com.dalrovia.codec;

import com.dalrovia.droidcontrol.config.editor.resources.ImageResourceStatus;

import java.io.File;
import java.util.Arrays;

/**
 * Quotes and unquotes strings using backslash escapes, and encodes byte arrays
 * as hex digits enclosed in '$'. Instances pair an image resource file with its status.
 */
public final class ValueCodec {

	/**
	 * The builder starts at twice the input length, since no escaped character needs more than two
	 * output characters. For example, the three characters a, double quote, b yield the six
	 * characters "a\"b".
	 */
	public static String quote(final String value)
	{
		if (value == null)
			return null;

		int len;
		if ((len = value.length()) == 0)
			return "\"\"";

		StringBuilder out;
		(out = new StringBuilder(len << 1)).append('"');

		for (int i = 0; i < len; i++) {
			char c;
			switch (c = value.charAt(i)) {
			case '\b':
				out.append("\\b");
				break;
			case '\f':
				out.append("\\f");
				break;
			case '\n':
				out.append("\\n");
				break;
			case '\r':
				out.append("\\r");
				break;
			case '\t':
				out.append("\\t");
				break;
			case '\"':
				out.append("\\\"");
				break;
			case '\'':
				out.append("\\'");
				break;
			case '\\':
				out.append("\\\\");
				break;
			default:
				// Everything from space upward, including non-ASCII, is copied unchanged. Code 1,
				// for example, takes the octal branch and yields backslash 001.
				if (c >= ' ') {
					out.append(c);
				} else {
					// other control characters become a three-digit octal escape
					out.append("\\")
							.append(octalDigit(0))
							.append(octalDigit(c >> 3))
							.append(octalDigit(c));
				}
			}
		}

		out.append('"');

		return out.toString();
	}

	/**
	 * Requires a double quote at both ends and strips them; text without backslashes is returned
	 * as is. Otherwise it copies the text up to each backslash, lets readEscape consume the
	 * escape, and searches on from the index it returns, so an escaped backslash never starts a
	 * second escape.
	 */
	public static String unquote(String quoted)
			throws CodecException
	{
		if (quoted == null)
			return null;

		int len;
		if ((len = quoted.length()) < 2 || quoted.charAt(0) != '"' || quoted.charAt(len - 1) != '"')
			throw new CodecException("Not a quoted string: " + quoted);

		if ((quoted = quoted.substring(1, len - 1)) == null)
			return null;

		if (quoted.length() == 0)
			return quoted;

		if ((len = quoted.indexOf('\\')) == -1)
			return quoted;

		int count = quoted.length();
		StringBuilder out;
		(out = new StringBuilder(count)).append(quoted, 0, len);

		while (len != count) {
			int next = quoted.indexOf('\\', len = readEscape(out, quoted, len + 1));

			if (next == -1) {
				out.append(quoted.substring(len));
				break;
			}

			if (next > len) out.append(quoted, len, next);

			len = next;
		}

		return out.toString();
	}

	private static char octalDigit(int position)
	{
		return (char) ('0' + (position & 7));
	}

	/**
	 * position is just after the backslash, and the index after the consumed escape is returned. A
	 * lone trailing backslash and unknown escape letters throw.
	 */
	private static int readEscape(StringBuilder out, String value, int position)
			throws CodecException
	{
		int valueLen = value.length();

		if (position == valueLen)
			throw new CodecException("Backslash at end of string.");

		char c = value.charAt(position++);
		switch (c) {
		case 'n':
			out.append('\n');
			break;

		case 'r':
			out.append('\r');
			break;

		case 't':
			out.append('\t');
			break;

		case 'b':
			out.append('\b');
			break;

		case 'f':
			out.append('\f');
			break;

		case '\'':
			out.append('\'');
			break;

		case '\"':
			out.append('\"');
			break;

		case '\\':
			out.append('\\');
			break;

		default:
			// Up to three digits are read when the first is 0-3 and up to two otherwise, keeping
			// the value within 0-255; a non-octal digit ends the escape and stays in the text. For
			// example, \101 gives 65 and \47 gives 39.
			if (c >= '0' && c <= '7') {
				int digitLen = ((c < '4') ? 3 : 2);
				int code = c - '0';

				for (int i = 1; i < digitLen && position != valueLen; i++) {
					char charBack;
					if ((charBack = value.charAt(position++)) < '0' || charBack > '7') {
						--position;
						break;
					}

					code = ((code << 3) + (charBack - '0'));
				}

				out.append((char) code);
				break;
			}

			throw new CodecException("Invalid escape sequence \\" + c);
		}

		return position;
	}

	/**
	 * Masking with 255 keeps negative bytes from sign-extending, and the high nibble comes first,
	 * so {10, -1} gives $0AFF$.
	 */
	public static String encodeBytes(byte... value)
	{
		if (value == null)
			return null;

		int len;
		if ((len = value.length) == 0)
			return "$$";

		StringBuilder out;
		(out = new StringBuilder((len << 1) + 2)).append('$');

		for (byte b : value) {
			int ub = b & 255;
			out.append(hexDigit(ub >> 4))
					.append(hexDigit(ub & 15));
		}

		out.append('$');

		return out.toString();
	}

	private static char hexDigit(int c)
	{
		return (c < 10) ? (char) (c + '0') : (char) ((c - 10) + 'A');
	}

	/**
	 * Whitespace is skipped only between byte pairs; the two digits of one byte must be adjacent,
	 * and an odd digit count makes the closing '$' be read as a nibble, which throws. The buffer
	 * is sized for input without whitespace and trimmed afterwards: for example, "$0A FF 01$"
	 * fills 3 of 4 slots.
	 */
	public static byte[] decodeBytes(final String quoted)
			throws CodecException
	{
		if (quoted == null)
			return null;

		int len;
		if ((len = quoted.length()) < 2 || quoted.charAt(0) != '$' || quoted.charAt(len - 1) != '$')
			throw new CodecException("Not a quoted byte array: " + quoted);

		byte[] out, out2;
		out2 = out = new byte[(len - 2) / 2];
		int outLen = 0;

		for (int i = 1; i < len - 1; i++) {
			char c;
			if ((c = quoted.charAt(i)) != ' '
					&& c != '\r'
					&& c != '\n'
					&& c != '\t') {
				int highNibble = hexValue(c);
				int lowNibble = hexValue(quoted.charAt(++i));

				out[outLen++] = (byte) ((highNibble << 4) | lowNibble);
			}
		}

		if (out2.length != outLen)
			out2 = Arrays.copyOf(out2, outLen);

		return out2;
	}

	private static int hexValue(char c)
			throws CodecException
	{
		if (c >= '0' && c <= '9') return (c - '0');
		if (c >= 'a' && c <= 'f') return (c - 'a') + 10;
		if (c >= 'A' && c <= 'F') return (c - 'A') + 10;

		throw new CodecException("Invalid hex char: " + c);
	}

	private final File file;

	private final ImageResourceStatus resourceStatus;

	public final File getFile() { return file; }

	public final ImageResourceStatus getResourceStatus() { return resourceStatus; }

	public ValueCodec(File file, ImageResourceStatus resourceStatus)
	{
		this.file = file;
		this.resourceStatus = resourceStatus;
	}
}
