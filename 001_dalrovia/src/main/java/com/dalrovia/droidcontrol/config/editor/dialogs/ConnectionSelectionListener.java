/*
 * Keeps the connection dialog's chosen driver and its read-only description text in step with the
 * table selection. It writes straight into the dialog's package-private selectedConnection field,
 * then asks the dialog to refresh its status.
 */
package com.dalrovia.droidcontrol.config.editor.dialogs;

import com.dalrovia.droidcontrol.config.JavascriptDriverData;
import com.dalrovia.droidcontrol.config.LocalizedString;

import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.swt.custom.StyledText;

final class ConnectionSelectionListener implements ISelectionChangedListener {
	private SelectJavascriptConnectionTypeDialog dialog;
	private final StyledText descriptionText;

	ConnectionSelectionListener(SelectJavascriptConnectionTypeDialog connectionTypeDialog, StyledText text) {
		dialog = connectionTypeDialog;
		descriptionText = text;
	}

	@Override
	public final void selectionChanged(SelectionChangedEvent event) {
		IStructuredSelection selection = (IStructuredSelection) event.getSelection();
		// Only update the description if exactly one element is selected
		if (selection.size() == 1) {
			dialog.selectedConnection = (JavascriptDriverData) selection.getFirstElement();
			LocalizedString description = dialog.selectedConnection.getDescription();
			// A driver without a description shows an empty text.
			descriptionText.setText((description == null) ? "" : description.getText());
			descriptionText.requestLayout();
		}
		// This runs for every selection change, including ones with zero or several elements. In
		// those cases selectedConnection keeps its previous value, so the status still reflects
		// the last single selection.
		dialog.updateStatus();
	}
}
