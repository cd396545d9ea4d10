package com.dalrovia.droidcontrol.config.editor.dialogs;

import com.dalrovia.droidcontrol.config.ConfigEntry;

import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.IStructuredSelection;

/**
 * Opens the dialog to edit the configuration entry double clicked in the table.
 */
final class DoubleClickOpener implements IDoubleClickListener {
    private EditJavascriptConnectionConfigDialog dialog;

    /**
     * Creates a new listener for the given dialog.
     *
     * @param dialog
     *            The dialog to interact with.
     */
    DoubleClickOpener(final EditJavascriptConnectionConfigDialog dialog) {
        super();
        this.dialog = dialog;
    }

    @Override
    public final void doubleClick(final DoubleClickEvent event) {
        // A double click with an empty selection gives null and opens nothing; with several
        // selected entries only the first is edited.
        final ConfigEntry entry = (ConfigEntry) ((IStructuredSelection) event.getSelection()).getFirstElement();
        if (entry != null) {
            dialog.editEntry(entry);
        }
    }
}
