package com.dalrovia.droidcontrol.config.editor.e;

import com.dalrovia.droidcontrol.config.control.RgbConfig;
import com.dalrovia.droidcontrol.config.control.SliderConfig;
import com.dalrovia.droidcontrol.config.control.SliderSwitchConfig;
import com.dalrovia.droidcontrol.config.control.SnapperSwitchConfig;
import com.dalrovia.droidcontrol.config.control.SwitchConfig;
import com.dalrovia.droidcontrol.config.control.ValueDisplayConfig;
import com.dalrovia.droidcontrol.config.editor.i18n.Names;
import com.dalrovia.droidcontrol.config.expr.Identifier;
import com.dalrovia.droidcontrol.util.AddressUtils;

import java.util.HashSet;
import java.util.Set;

/**
 * Provides access to the internalized display name and the externalized display name, i.e. translations, for UI controls.
 */
public final class ControlNames {
	private final static AddressUtils names = new AddressUtils();

	static {
		// A set removes duplicate identifiers shared by several control types, so each name is
		// registered once.
		final Set<Identifier> variableNames = new HashSet<Identifier>();

		variableNames.addAll(RgbConfig.VARIABLES);
		variableNames.addAll(SliderConfig.sliderVariables);
		variableNames.addAll(SliderSwitchConfig.switchVariables);
		variableNames.addAll(SnapperSwitchConfig.switchVariables);
		variableNames.addAll(SwitchConfig.switchVariables);
		variableNames.addAll(ValueDisplayConfig.valueVariables);

		for (final Identifier identifier : variableNames) {
			// Each internal variable name is mapped to its translated display name. toKey and
			// toDisplayName depend on this mapping for both directions.
			names.registerName(identifier.name, Names.getString("ControlVariable", identifier.name));
		}
	}

	/**
	 * @param key
	 *            The string to convert to the externalized display name.
	 * @return The converted external name.
	 */
	public static String toDisplayName(String key) {
		// Display and key lookups go through the same registered names, so a variable not listed
		// in the static block has no translation.
		return names.getLocalizedName(key);
	}

	/**
	 * @param name
	 *            The display name of the control variable to convert back to its internal key.
	 * @return The converted internal key.
	 */
	public static String toKey(String name) {
		return names.getInternalName(name);
	}
}
