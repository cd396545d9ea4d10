package com.dalrovia.droidcontrol.config.editor.binding;

import com.dalrovia.droidcontrol.config.Address;
import com.dalrovia.droidcontrol.config.Profile;
import com.dalrovia.droidcontrol.config.control.ControlConfig;
import com.dalrovia.droidcontrol.config.editor.dnd.EditorUtils;
import com.dalrovia.droidcontrol.util.ControlAddressCollector;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.eclipse.core.databinding.property.INativePropertyListener;
import org.eclipse.core.databinding.property.ISimplePropertyListener;

/**
 * Property of a control, which yields the label shown for the control.
 */
public final class ControlNoteProperty extends TypedValueProperty<ControlConfig, String> {

	public static final ControlNoteProperty instance = new ControlNoteProperty();

	private ControlNoteProperty() {
		super(String.class);
	}

	@Override
	protected final void doSetValue(ControlConfig source, String value) {
	}

	/**
	 * The label comes from the resolver, with media buttons handled by MediaButtonLabelProvider.
	 */
	@Override
	protected final String doGetValue(ControlConfig source) {
		ControlConfig control = source;
		return new MediaButtonLabelProvider().describe(control);
	}

	/**
	 * Returns the trimmed note of the control. When the note is blank, it concatenates the names of all related
	 * addresses.
	 */
	public static String describeNote(Object source, Profile profile) {
		ControlConfig control = (ControlConfig) source;
		{
			String value = control.getNote();
			// A null note is treated like a blank note and falls back to the addresses.
			if (value == null) {
				value = "";
			}
			value = value.trim();
			if (!value.isEmpty()) {
				return value;
			}
		}
		{
			// Fallback example: addresses named "kitchen" and "Bath" give "Bath, kitchen".
			ControlAddressCollector addressWalker = new ControlAddressCollector(profile);
			Set<Address> recursive = addressWalker.collectAllAddresses(control);
			List<String> names = new ArrayList<String>();
			for (Address address : recursive) {
				names.add(address.getName());
			}
			// Sorting makes the text independent of the collector's set order.
			Collections.sort(names, String.CASE_INSENSITIVE_ORDER);
			String value = EditorUtils.join(names, ", ");
			return value;
		}
	}

	@Override
	public final INativePropertyListener<ControlConfig> adaptListener(final ISimplePropertyListener listener) {
		return new ControlConfigListener(this, listener);
	}

}
