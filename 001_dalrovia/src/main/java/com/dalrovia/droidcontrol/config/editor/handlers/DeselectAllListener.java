/*
 * Unchecks every row of the save-profiles dialog's checkbox table when its button is pressed, by
 * writing straight to the dialog's package-visible viewer.
 */
package com.dalrovia.droidcontrol.config.editor.handlers;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class DeselectAllListener extends SelectionAdapter {

    private SaveProfilesDialog dialog;

    DeselectAllListener(final SaveProfilesDialog saveProfilesDialog) {
        dialog = saveProfilesDialog;
    }

    @Override
    public final void widgetSelected(final SelectionEvent e) {
        dialog.tableViewer.setAllChecked(false);
    }
}
