package com.dalrovia.droidcontrol.config.editor.dialogs;

import org.eclipse.jface.viewers.IStructuredSelection;

/**
 * Key action of the configuration table: the delete key removes the selected entries, unless one
 * of them is defined by the script code.
 */
final class RefreshRunnable implements Runnable {
    private EditJavascriptConnectionConfigDialog dialog;

    /**
     * Creates a new action for the given dialog.
     *
     * @param dialog
     *            The dialog to interact with.
     */
    RefreshRunnable(final EditJavascriptConnectionConfigDialog dialog) {
        super();
        this.dialog = dialog;
    }

    @Override
    public final void run() {
        // The key skips the remove button, so its selection has to be checked again here before
        // entries are removed.
        if (dialog.isSelectionAllowed((IStructuredSelection) dialog.configTable.getSelection())) {
            dialog.removeSelectedEntries();
        }
    }
}
