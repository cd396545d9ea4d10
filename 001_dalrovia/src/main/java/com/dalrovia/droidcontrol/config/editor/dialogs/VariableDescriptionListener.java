/*
 * Fills the read-only description box with the text for the selected control variable, looked up
 * by its raw name, and clears it otherwise.
 */
package com.dalrovia.droidcontrol.config.editor.dialogs;

import com.dalrovia.droidcontrol.config.editor.i18n.VariableDescriptions;

import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.swt.custom.StyledText;

/**
 * Selection listener to display a description of the selected control variable.
 */
final class VariableDescriptionListener implements ISelectionChangedListener {

	private final StyledText description;

	VariableDescriptionListener(final StyledText description) {
		this.description = description;
	}

	@Override
	public final void selectionChanged(final SelectionChangedEvent e) {
		final IStructuredSelection selection = (IStructuredSelection) e.getSelection();
		// Only a selection of exactly one entry shows text; an empty or multiple selection clears
		// the box.
		if (selection.size() == 1) {
			final ControlVariableEntry entry = (ControlVariableEntry)selection.getFirstElement();
			// The lookup uses the raw identifier name, not the display name shown in the table.
			description.setText(VariableDescriptions.getDescription(entry.getName()));
		} else {
			description.setText(""); //$NON-NLS-1$
		}
	}

}
