package com.dalrovia.droidcontrol.config.parser;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.dalrovia.droidcontrol.config.expr.Expression;
import com.dalrovia.droidcontrol.config.expr.Identifier;

import org.junit.jupiter.api.Test;

/**
 * An expression printed by ExpressionPrinter parses back with ExpressionParser to the same text.
 */
class ExpressionRoundTripTest {

	@Test
	void printedExpressionParsesBackToTheSameText() throws Exception {
		final ExpressionParser parser = new ExpressionParser(Identifier::parse);
		final String text = "addr:dimmer * (2 - ctrl:value) + max(addr:level, 10)";

		final Expression expression = parser.parse(text);
		final String printed = new ExpressionPrinter().render(expression);

		assertEquals(text, printed);
		assertEquals(printed, new ExpressionPrinter().render(parser.parse(printed)));
	}
}
