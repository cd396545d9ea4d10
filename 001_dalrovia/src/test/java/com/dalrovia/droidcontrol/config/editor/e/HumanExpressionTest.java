/*
 * Builds a KNX gateway with two data points and two control variables. It checks that
 * HumanExpressionParser resolves bracketed names to them, that ExpressionPrinter shows the stored
 * ids, that HumanExpressionPrinter gives back the shown text, and that an unknown name throws.
 */
package com.dalrovia.droidcontrol.config.editor.e;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.List;

import org.junit.jupiter.api.Test;

import com.dalrovia.droidcontrol.config.Address;
import com.dalrovia.droidcontrol.config.KnxConnectionConfig;
import com.dalrovia.droidcontrol.config.KnxDataPoint;
import com.dalrovia.droidcontrol.config.expr.Identifier;
import com.dalrovia.droidcontrol.config.parser.ExpressionParseException;
import com.dalrovia.droidcontrol.config.parser.ExpressionPrinter;
import com.dalrovia.knx.GroupAddress;
import com.dalrovia.knx.KnxDataType;

/**
 * The expression text the editor shows (addresses and control variables by their names) parses to
 * the expression the profile stores and prints back to the same text.
 */
class HumanExpressionTest {

	private final KnxConnectionConfig gateway = new KnxConnectionConfig("c1", "Gateway", List.of());
	/**
	 * The data point named "value" has the same name as the control variable "value", so the text
	 * must use the addr: and ctrl: prefixes to pick one.
	 */
	private final List<Address> addresses = List.of(
			new KnxDataPoint("a1", gateway, KnxDataType.UNSIGNED_8, "Dimmer", GroupAddress.parse("1/2/3"), null),
			new KnxDataPoint("a2", gateway, KnxDataType.BOOLEAN, "value", GroupAddress.parse("1/2/4"), null));
	private final List<Identifier> variables = List.of(new Identifier("ctrl", "slider"), new Identifier("ctrl", "value"));

	@Test
	void shownTextParsesToTheStoredExpressionAndPrintsBack() throws Exception {
		// [Dimmer] and [slider] are unique and need no prefix; [Dimmer] is data point a1 at 1/2/3
		// and is stored as addr:a1.
		final String text = "[Dimmer] * (2 - [slider]) + max([addr:value], [ctrl:value])";

		final var expression = new HumanExpressionParser(addresses, variables).parse(text);

		assertEquals("addr:a1 * (2 - ctrl:slider) + max(addr:a2, ctrl:value)", new ExpressionPrinter().render(expression));
		assertEquals(text, new HumanExpressionPrinter(addresses, variables).format(expression));
	}

	@Test
	void unknownNameIsAnError() {
		// Heating names neither an address nor a variable.
		assertThrows(ExpressionParseException.class,
				() -> new HumanExpressionParser(addresses, variables).parse("[Heating] + 1"));
	}
}
