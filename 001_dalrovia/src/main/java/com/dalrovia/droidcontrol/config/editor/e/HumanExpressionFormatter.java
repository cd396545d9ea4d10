/*
 * Renders each identifier of an expression as bracketed display text, using the addresses and
 * control variables held by the owning printer. Address identifiers are looked up by id and shown
 * by name, and control identifiers by their translated name. The scope is added only when that
 * name could mean both an address and a control variable.
 */
package com.dalrovia.droidcontrol.config.editor.e;

import com.dalrovia.droidcontrol.config.Address;
import com.dalrovia.droidcontrol.config.editor.i18n.Messages;
import com.dalrovia.droidcontrol.config.expr.Identifier;
import com.dalrovia.droidcontrol.config.parser.IdentifierFormatter;

/**
 * Provides the UI with the ability to convert expression elements to human readable names.
 */
final class HumanExpressionFormatter implements IdentifierFormatter {
	private HumanExpressionPrinter printer;

	HumanExpressionFormatter(HumanExpressionPrinter printer) {
		this.printer = printer;
	}

	@Override
	public final String format(final Identifier identifier) {
		final String value = getDisplayName(identifier);

		// Unknown namespaces, and address ids with no matching address, fall back to the
		// unknown-variable message plus the raw qualified name.
		if (value == null) {
			return Messages.HumanExpressionFormatter_UnknownVariable + identifier.qualifiedName();
		}

		// only display the scope if the name is both a control variable and an address name:
		final boolean ambiguous = this.printer.identifiers.contains(new Identifier("ctrl", ControlNames.toKey(value))) && hasAddressNamed(value);

		// Example: if an address is named Level and a control variable also displays as Level,
		// either identifier prints as [scope:Level], which lets the resolver tell them apart.
		// Otherwise it prints as [Level].
		if (!ambiguous) {
			return "[" + value + "]"; //$NON-NLS-1$ //$NON-NLS-2$
		} else {
			return "[" + ScopeNames.toDisplayName(identifier.namespace) + ':' + value + ']'; //$NON-NLS-1$
		}
	}

	/**
	 * This is an exact, case-sensitive match on the address name, and the first hit ends the
	 * search.
	 */
	private boolean hasAddressNamed(final String name) {
		for (final Address address : this.printer.addresses) {
			if (address.getName().equals(name)) {
				return true;
			}
		}

		return false;
	}

	private String getDisplayName(final Identifier identifier) {
		final Identifier id = identifier;

		if (id.namespace.equals("addr")) {
			for (final Address address : this.printer.addresses) {
				if (address.getId().equals(id.name)) {
					return address.getName();
				}
			}
		} else if (id.namespace.equals("ctrl")) {
			return ControlNames.toDisplayName(id.name);
		}

		return null;
	}
}
