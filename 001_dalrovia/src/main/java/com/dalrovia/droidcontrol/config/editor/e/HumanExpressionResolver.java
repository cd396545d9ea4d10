/*
 * Turns a bracketed token from a human readable expression back into an identifier, using the
 * addresses and control variables of the owning parser. A token with a scope prefix is resolved
 * only in that scope. A token without one tries control variables first and then addresses, which
 * is why the formatter adds the scope only for ambiguous names. Tokens without brackets yield
 * null.
 */
package com.dalrovia.droidcontrol.config.editor.e;

import com.dalrovia.droidcontrol.config.Address;
import com.dalrovia.droidcontrol.config.expr.Identifier;
import com.dalrovia.droidcontrol.config.parser.ExpressionParseException;

/**
 * Resolves identifier strings annotated with [] brackets.
 */
final class HumanExpressionResolver implements com.dalrovia.droidcontrol.config.parser.ExpressionResolver {
	private HumanExpressionParser owner;

	HumanExpressionResolver(HumanExpressionParser owner) {
		this.owner = owner;
	}

	@Override
	public final Identifier resolve(final String expression) throws ExpressionParseException {
		if (expression.startsWith("[") && expression.endsWith("]")) { //$NON-NLS-1$ //$NON-NLS-2$
			// Only the first colon splits scope from name, so [a:b:c] gives scope a and name b:c.
			// For [Level], the substring from 1 to length minus 1 strips the brackets.
			final int index = expression.indexOf(':');

			if (index == -1) {
				return resolveScoped(null, expression.substring(1, expression.length() - 1));
			}

			final String scope = expression.substring(1, index);
			final String name = expression.substring(index + 1, expression.length() - 1);

			return resolveScoped(scope, name);
		}

		return null;
	}

	private Identifier resolveScoped(final String scope, final String name) throws ExpressionParseException {
		final String scopeName = scopeOf(scope);

		// Without a scope, a control variable wins over an address of the same name.
		if (scopeName == null) {
			final Identifier control = resolveControl(name);

			if (control == null) {
				return resolveAddress(name);
			} else {
				return control;
			}
		}

		if (scopeName.equals("addr")) { //$NON-NLS-1$
			return resolveAddress(name);
		}

		if (scopeName.equals("ctrl")) { //$NON-NLS-1$
			return resolveControl(name);
		}

		// A scope whose key is neither addr nor ctrl resolves to nothing.
		return null;
	}

	private Identifier resolveAddress(final String name) throws ExpressionParseException {
		for (final Address address : this.owner.addresses) {
			if (address.getName().equals(name)) {
				// The first address with a matching name decides. If it cannot be read, parsing
				// fails instead of looking further.
				if (!address.isCanRead()) {
					throw new ExpressionParseException("Address " + address + " is not readable."); //$NON-NLS-1$ //$NON-NLS-2$
				}

				return new Identifier("addr", address.getId()); //$NON-NLS-1$
			}
		}

		return null;
	}

	private Identifier resolveControl(final String name) {
		final Identifier id = new Identifier("ctrl", ControlNames.toKey(name)); //$NON-NLS-1$

		// The display name is mapped back to its key and accepted only if the profile offers that
		// control variable.
		return this.owner.identifiers.contains(id) ? id : null;
	}

	private static String scopeOf(final String scopeName) {
		if (scopeName == null) {
			return null;
		}

		return ScopeNames.toKey(scopeName);
	}
}
