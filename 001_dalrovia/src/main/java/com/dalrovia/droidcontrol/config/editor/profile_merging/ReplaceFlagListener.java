/*
 * Copies each checkbox value change into the dialog's replaceAll flag, which openForResult reads
 * after OK to choose REPLACE_ALL over REPLACE_ONE.
 */
package com.dalrovia.droidcontrol.config.editor.profile_merging;

import org.eclipse.core.databinding.observable.value.IValueChangeListener;
import org.eclipse.core.databinding.observable.value.ValueChangeEvent;

/**
 * Internal utility class.
 *
 */
final class ReplaceFlagListener implements IValueChangeListener<Boolean> {
	private ConflictResolutionDialog dialog;

	ReplaceFlagListener(ConflictResolutionDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void handleValueChange(ValueChangeEvent<? extends Boolean> event) {
		dialog.replaceAll = event.getObservableValue().getValue();
	}
}
