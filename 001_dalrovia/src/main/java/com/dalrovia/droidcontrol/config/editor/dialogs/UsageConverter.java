package com.dalrovia.droidcontrol.config.editor.dialogs;

import com.dalrovia.droidcontrol.config.control.ControlConfig;
import com.dalrovia.droidcontrol.config.editor.i18n.Enums;

import org.eclipse.core.databinding.conversion.Converter;

/**
 * Converter used to display where a control is used, in the usage column of the control selection
 * table.
 */
final class UsageConverter extends Converter<ControlConfig, String> {
	private ControlSelectionDialog dialog;

	/**
	 * Declares ControlConfig to String for the data binding framework.
	 */
	UsageConverter(ControlSelectionDialog dialog) {
		super(ControlConfig.class, String.class);
		this.dialog = dialog;
	}

	@Override
	public final String convert(ControlConfig control) {
		// The usage is looked up at each conversion, so it reflects the dialog's options as they
		// are at that moment.
		return Enums.getName(dialog.options.getUsage(control));
	}
}
