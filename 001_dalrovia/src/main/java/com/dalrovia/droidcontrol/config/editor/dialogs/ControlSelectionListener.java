package com.dalrovia.droidcontrol.config.editor.dialogs;

import com.dalrovia.droidcontrol.config.control.ControlConfig;

import java.util.List;

import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;

/**
 * Keeps the controls selected in the table as the result of the dialog; an empty selection leaves
 * no result, so OK is disabled.
 */
final class ControlSelectionListener implements ISelectionChangedListener {
    private ControlSelectionDialog dialog;

    ControlSelectionListener(final ControlSelectionDialog dialog) {
        this.dialog = dialog;
    }

    @SuppressWarnings("unchecked")
    @Override
    public final void selectionChanged(final SelectionChangedEvent event) {
        final IStructuredSelection selection = (IStructuredSelection) event.getSelection();
        // An empty selection is stored as null, not as an empty list, so no result is left and
        // updateStatus disables OK.
        dialog.selectedControls = selection.isEmpty() ? null : (List<ControlConfig>) selection.toList();
        // The result is set first so the status is computed from the new selection.
        dialog.updateStatus();
    }
}
