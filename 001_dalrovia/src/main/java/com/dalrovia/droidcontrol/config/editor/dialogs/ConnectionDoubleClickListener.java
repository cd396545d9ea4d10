/*
 * Treats a double-click in the connection type table as pressing OK, but only when the owning
 * dialog's validate() reports OK, which there means a connection has been selected.
 */
package com.dalrovia.droidcontrol.config.editor.dialogs;

import org.eclipse.core.databinding.validation.ValidationStatus;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;

final class ConnectionDoubleClickListener implements IDoubleClickListener {
	private SelectJavascriptConnectionTypeDialog dialog;

	ConnectionDoubleClickListener(SelectJavascriptConnectionTypeDialog connectionTypeDialog) {
		dialog = connectionTypeDialog;
	}

	@Override
	public final void doubleClick(DoubleClickEvent event) {
		if (dialog.validate() == ValidationStatus.ok()) {
			dialog.okPressed();
		}
	}
}
