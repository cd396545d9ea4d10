/*
 * Makes a double-click in the dialog's viewer confirm the choice the same way as pressing OK, by
 * calling the dialog's okPressed.
 */
package com.dalrovia.droidcontrol.config.editor.dialogs;

import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;

final class ControlSelectionDoubleClickListener implements IDoubleClickListener {
    private ControlSelectionDialog dialog;

    ControlSelectionDoubleClickListener(final ControlSelectionDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void doubleClick(final DoubleClickEvent event) {
        this.dialog.okPressed();
    }
}
