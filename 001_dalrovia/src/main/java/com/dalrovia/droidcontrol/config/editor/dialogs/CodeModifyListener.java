package com.dalrovia.droidcontrol.config.editor.dialogs;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

/**
 * Listener which handles manual changes of the Javascript code.
 */
final class CodeModifyListener implements ModifyListener {

    private EditJavascriptConnectionConfigDialog dialog;

    /**
     * Creates a new listener for the given dialog.
     *
     * @param dialog
     *            The dialog to interact with.
     */
    CodeModifyListener(final EditJavascriptConnectionConfigDialog dialog) {
        super();
        this.dialog = dialog;
    }

    @Override
    public final void modifyText(final ModifyEvent e) {
        // Any change marks the code for writing on OK, and the external editor is disabled to
        // avoid conflicting edits.
        dialog.codeEdited = true;
        dialog.openEditorButton.setEnabled(false);
    }
}
