package com.dalrovia.droidcontrol.config.editor.dialogs;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Listener of the "remove" button, which removes the selected configuration entries.
 */
final class ReloadSelectionListener extends SelectionAdapter {
    private EditJavascriptConnectionConfigDialog dialog;

    /**
     * Creates a new listener for the given dialog.
     *
     * @param dialog
     *            The dialog to interact with.
     */
    ReloadSelectionListener(final EditJavascriptConnectionConfigDialog dialog) {
        super();
        this.dialog = dialog;
    }

    @Override
    public final void widgetSelected(final SelectionEvent event) {
        // There is no check here. SelectionEnabler enables this button only for a non-empty
        // allowed selection.
        dialog.removeSelectedEntries();
    }
}
