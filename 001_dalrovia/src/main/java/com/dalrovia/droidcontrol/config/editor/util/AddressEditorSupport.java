package com.dalrovia.droidcontrol.config.editor.util;

import com.dalrovia.droidcontrol.config.Address;

import org.eclipse.core.databinding.conversion.Converter;

/**
 * Converts an address to the text listing the controls that use it
 *
 */
public final class AddressEditorSupport extends Converter<Address, String> {

	private final AddressUsageChecker usageIndex;

	public AddressEditorSupport(AddressUsageChecker regEx) {
		super(Address.class, String.class);
		this.usageIndex = regEx;
	}

	@Override
	public final String convert(Address target) {
		Address grpa = target;
		return usageIndex.getUsageText(grpa);
	}
}
