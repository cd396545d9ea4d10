package com.dalrovia.droidcontrol.config.editor.dialogs;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Listener of the "edit JavaScript code" button, which unlocks the read-only code editor after the
 * user confirmed it.
 */
final class RefreshSelectionListener extends SelectionAdapter {
    private EditJavascriptConnectionConfigDialog dialog;

    /**
     * Creates a new listener for the given dialog.
     *
     * @param dialog
     *            The dialog to interact with.
     */
    RefreshSelectionListener(final EditJavascriptConnectionConfigDialog dialog) {
        super();
        this.dialog = dialog;
    }

    @Override
    public final void widgetSelected(final SelectionEvent event) {
        // This calls unlockCodeEditor on every selection; any confirmation happens inside that
        // method.
        dialog.unlockCodeEditor();
    }
}
