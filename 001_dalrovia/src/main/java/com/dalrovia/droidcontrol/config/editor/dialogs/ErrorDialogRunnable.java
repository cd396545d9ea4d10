/*
 * Shows a modal error message box with the given title and message over the dialog's parent shell,
 * packaged as a Runnable.
 */
package com.dalrovia.droidcontrol.config.editor.dialogs;

import org.eclipse.jface.dialogs.MessageDialog;

final class ErrorDialogRunnable implements Runnable {
    private CreateControlsFromAddressesDialog dialog;
    private final String title;
    private final String message;

    /* package */ErrorDialogRunnable(CreateControlsFromAddressesDialog dialog, String title, String message) {
        this.dialog = dialog;
        this.title = title;
        this.message = message;
    }

    @Override
    public final void run() {
        MessageDialog.openError(dialog.parentShell, title, message);
    }

}
