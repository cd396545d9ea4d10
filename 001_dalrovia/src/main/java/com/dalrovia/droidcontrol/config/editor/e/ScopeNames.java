package com.dalrovia.droidcontrol.config.editor.e;

import com.dalrovia.droidcontrol.config.editor.i18n.Names;
import com.dalrovia.droidcontrol.util.AddressUtils;

import java.util.Arrays;

/**
 * Provides access to the internalized display name and the externalized display name, i.e. translations, for expression scopes.
 */
final class ScopeNames {
	private static final AddressUtils names = new AddressUtils();

	static {
		// Only the addr and ctrl scopes are registered. Both the formatter and the resolver rely
		// on these two keys.
		for (final String name : Arrays.asList("addr", "ctrl")) { //$NON-NLS-1$ //$NON-NLS-2$
			names.registerName(name, Names.getString("Scope", name)); //$NON-NLS-1$
		}
	}

	/**
	 * @param key
	 *            The string to convert to the externalized display name.
	 * @return The converted external name.
	 */
	public static String toDisplayName(String key) {
		return names.getLocalizedName(key);
	}

	/**
	 * @param name
	 *            The display name of the scope to convert back to its internal key.
	 * @return The converted internal key.
	 */
	public static String toKey(String name) {
		return names.getInternalName(name);
	}
}
