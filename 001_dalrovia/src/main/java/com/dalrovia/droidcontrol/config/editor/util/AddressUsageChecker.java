package com.dalrovia.droidcontrol.config.editor.util;

import com.dalrovia.droidcontrol.config.Address;
import com.dalrovia.droidcontrol.config.Profile;
import com.dalrovia.droidcontrol.config.control.ControlConfig;
import com.dalrovia.droidcontrol.config.editor.binding.ControlNoteProperty;
import com.dalrovia.droidcontrol.util.AddressUtils;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;

/**
 * The purpose of this class is to determine which controls of the profile
 * reference an address
 *
 */
public final class AddressUsageChecker {

	/**
	 * Only addresses referenced by at least one control get an entry.
	 */
	private final HashMap<Address, List<ControlConfig>> controlsByItem = new HashMap<Address, List<ControlConfig>>();

	/**
	 * References are looked up once here; later profile changes are not reflected.
	 */
	public AddressUsageChecker(Profile profile, Collection<Address> items) {
		for (Address address : items) {
            List<ControlConfig> controls = AddressUtils.findControlsFor(address, profile);
            
			if(!controls.isEmpty())
				controlsByItem.put(address, controls);
		}
	}

	public final boolean isEmpty() {
		return controlsByItem.isEmpty();
	}

	/**
	 * Returns the names of the controls using the address, or a dash if there are none
	 */
	public final String getUsageText(Address address) {
		List<ControlConfig> list = controlsByItem.get(address);
		if(list == null || list.isEmpty()) {
			// An en dash marks addresses with no controls, including ones not passed to the
			// constructor.
			return "\u2013";
		}

		StringBuilder sb = new StringBuilder();
		String separator = ", ";
		for (ControlConfig control : list) {
			if(sb.length() != 0)
				sb.append(separator);

			// Names are joined with ", ", e.g. "Light, Blind".
			sb.append(ControlNoteProperty.instance.getValue(control));
		}
		return sb.toString();
	}


	/**
	 * Returns null, not an empty list, for addresses without controls.
	 */
	public final List<ControlConfig> getControls(Address group) {
		return controlsByItem.get(group);
	}
}
