/*
 * Makes any change of a watched observable re-run the dialog's status check; addValueListeners
 * shares one instance across all the observables it registers.
 */
package com.dalrovia.droidcontrol.config.editor.dialogs;

import org.eclipse.core.databinding.observable.value.IValueChangeListener;
import org.eclipse.core.databinding.observable.value.ValueChangeEvent;

final class ValidationChangeListener implements IValueChangeListener {
	private ValidatedDialog dialog;

	ValidationChangeListener(final ValidatedDialog dialog) {
		super();
		this.dialog = dialog;
	}
	
	@Override
	public final void handleValueChange(final ValueChangeEvent event) {
	    dialog.updateStatus();
    }
}
