/*
 * Checks every row of the save-profiles dialog's checkbox table when its button is pressed. It is
 * the counterpart of DeselectAllListener.
 */
package com.dalrovia.droidcontrol.config.editor.handlers;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class SelectAllListener extends SelectionAdapter {

    private SaveProfilesDialog dialog;

    SelectAllListener(final SaveProfilesDialog saveProfilesDialog) {
        dialog = saveProfilesDialog;
    }

    @Override
    public final void widgetSelected(final SelectionEvent e) {
        dialog.tableViewer.setAllChecked(true);
    }
}
