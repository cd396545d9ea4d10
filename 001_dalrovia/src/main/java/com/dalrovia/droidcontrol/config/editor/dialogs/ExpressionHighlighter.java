/*
 * Colors an expression typed into a StyledText and lets a double-click select one token of it.
 * refreshHighlighting re-tokenizes the whole text, rebuilds every style range and keeps the token
 * list. selectTokenAt reads that stored list, so it sees the tokens of the last refresh; before
 * any refresh it selects all the text instead.
 */
package com.dalrovia.droidcontrol.config.editor.dialogs;

import com.dalrovia.droidcontrol.config.parser.CharacterParseException;
import com.dalrovia.droidcontrol.config.parser.ExpressionInfixTokenizer;
import com.dalrovia.droidcontrol.config.parser.SymbolToken;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Display;

final class ExpressionHighlighter {
	private final StyledText styledText;
	/**
	 * Null until the first refreshHighlighting call, then replaced as a whole on each refresh.
	 */
	private List<SymbolToken> tokens;

	public ExpressionHighlighter(final StyledText styledText) {
		this.styledText = styledText;
	}

	final void refreshHighlighting() {
		this.tokens = tokenize(this.styledText.getText());
		final List<StyleRange> styleRanges = new ArrayList<>();
		final Display display = this.styledText.getDisplay();
		for (final SymbolToken token : this.tokens) {
			final StyleRange style;
			// Literals are gray, constants magenta, names blue, name lookups green and structural
			// symbols bold; EXPRESSION tokens stay unstyled, and any other token type fails with
			// IllegalStateException.
			switch (token.type) {
				case BYTE_ARRAY_LITERAL:
				case DOUBLE_LITERAL:
				case STRING_LITERAL:
					style = createStyleRange(token, display, SWT.COLOR_DARK_GRAY);
					break;

				case CONSTANT:
					style = createStyleRange(token, display, SWT.COLOR_DARK_MAGENTA);
					break;

				case NAME:
					style = createStyleRange(token, display, SWT.COLOR_DARK_BLUE);
					break;

                case NAME_LOOKUP:
                    style = createStyleRange(token, display, SWT.COLOR_DARK_GREEN);
                    break;

				case BINARY_OPERATOR:
				case COMMA:
				case LOGICAL_NOT:
				case PARENTHESIS_CLOSE:
				case PARENTHESIS_OPEN:
					// Highlight important symbols.
					final StyleRange symbolStyle = new StyleRange(token.position,
							token.text.length(), null, null);
					symbolStyle.fontStyle = SWT.BOLD;
					style = symbolStyle;
					break;

				case EXPRESSION:
					style = null;
					break;

				default:
					throw new IllegalStateException();
			}

			if (style != null) {
				styleRanges.add(style);
			}
		}

		// setStyleRanges replaces all earlier ranges, so styles from deleted text do not linger.
		this.styledText.setStyleRanges(styleRanges.toArray(new StyleRange[styleRanges.size()]));
	}

	private static List<SymbolToken> tokenize(final String expression) {
		final List<SymbolToken> result = new ArrayList<>();
		// Reads tokens until the tokenizer returns null; on a parse error the partial list is
		// returned, so text after an invalid character gets no styling.
		try {
			final ExpressionInfixTokenizer t = new ExpressionInfixTokenizer(expression);
			SymbolToken token;
			while ((token = t.nextToken()) != null) {
				result.add(token);
			}
		} catch (final CharacterParseException e) {
			// Keep the tokens read before the invalid character.
		}
		return result;
	}

	private static StyleRange createStyleRange(final SymbolToken token, final Display display,
			final int systemColorId) {
		final Color color = display.getSystemColor(systemColorId);
		return new StyleRange(token.position, token.text.length(), color, null);
	}

	final void selectTokenAt(final MouseEvent e) {
		if (this.tokens == null) {
			this.styledText.selectAll();
			return;
		}
		final Point point = new Point(e.x, e.y);
		final int offset;
		try {
			offset = this.styledText.getOffsetAtPoint(point);
		} catch (final IllegalArgumentException e2) {
			// No character at the clicked position.
			return;
		}

		// Holds the end of the previous token, so a click in the gap before a token selects that
		// gap; the scan assumes tokens are ordered by position. Example: in "a + b", a click at
		// offset 1 passes "a" (0 to 1), then meets offset < 2 for "+" and selects 1 to 2, the
		// space. A click past the last token changes nothing.
		int prevStart = 0;
		for (final SymbolToken token : this.tokens) {
			if (offset < token.position) {
				this.styledText.setSelection(prevStart, token.position);
				break;
			}

			final int tokenStart = token.position;
			final int tokenEndExclusive = tokenStart + token.text.length();
			if ((offset >= tokenStart) && (offset < tokenEndExclusive)) {
				this.styledText.setSelection(tokenStart, tokenEndExclusive);
				break;
			}

			prevStart = tokenEndExclusive;
		}
	}
}
