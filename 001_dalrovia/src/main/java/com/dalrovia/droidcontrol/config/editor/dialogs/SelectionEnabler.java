package com.dalrovia.droidcontrol.config.editor.dialogs;

import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;

/**
 * Enables the buttons of the configuration table for its selection: remove needs a non-empty
 * selection without entries defined by the script code, edit exactly one entry.
 */
final class SelectionEnabler implements ISelectionChangedListener {
    private EditJavascriptConnectionConfigDialog dialog;

    /**
     * Creates a new listener for the given dialog.
     *
     * @param dialog
     *            The dialog to interact with.
     */
    SelectionEnabler(final EditJavascriptConnectionConfigDialog dialog) {
        super();
        this.dialog = dialog;
    }

    @Override
    public final void selectionChanged(final SelectionChangedEvent event) {
        final IStructuredSelection selection = (IStructuredSelection) event.getSelection();
        // isSelectionAllowed is consulted only for a non-empty selection; an empty selection
        // always disables remove.
        dialog.removeButton.setEnabled(!selection.isEmpty() && dialog.isSelectionAllowed(selection));
        // Edit depends only on the count: it is enabled for exactly one entry, script-defined or
        // not.
        dialog.editButton.setEnabled(selection.size() == 1);
    }
}
