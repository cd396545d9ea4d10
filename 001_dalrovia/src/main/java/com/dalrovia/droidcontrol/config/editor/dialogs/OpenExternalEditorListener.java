/*
 * Opens the connection's code file in the desktop's default application for it. A new connection
 * first gets a JavascriptAddressConfig with a fresh id, the current name and the editor code, so
 * that getJsFile has a config to resolve. The in-dialog editor is then disabled, so okPressed
 * validates the file content instead of the editor text. An IOException is logged and reported in
 * an error dialog.
 */
package com.dalrovia.droidcontrol.config.editor.dialogs;

import com.dalrovia.droidcontrol.config.JavascriptAddressConfig;
import com.dalrovia.droidcontrol.config.editor.i18n.Messages;
import com.dalrovia.droidcontrol.config.editor.util.IdGenerator;

import java.awt.Desktop;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Listener to use when opening the external editor.
 */
final class OpenExternalEditorListener extends SelectionAdapter {

    private EditJavascriptConnectionConfigDialog dialog;

    /**
     * Creates a new listener for the given dialog.
     */
    OpenExternalEditorListener(final EditJavascriptConnectionConfigDialog dialog) {
        super();
        this.dialog = dialog;
    }

    @Override
    public final void widgetSelected(final SelectionEvent e) {
        try {
            if (dialog.javascriptConfig == null) {
                dialog.javascriptConfig =
                        new JavascriptAddressConfig(IdGenerator.newCxId(), (String) dialog.nameValue.getValue(),
                                dialog.jsCodeValue.getValue(), new HashMap<>(),
                                null, new ArrayList<>());
            }
            File file = dialog.getJsFile();
            Desktop.getDesktop().open(file);
            // Only reached once the file was handed to the desktop without an IOException.
            dialog.jsCodeEditor.setEnabled(false);
        } catch (final IOException ex) {
            EditJavascriptConnectionConfigDialog.logger
                    .error("Could not open JavaScript code in external editor", ex);
            MessageDialog.openError(dialog.getShell(),
                    Messages.EditJavascriptConnectionConfigDialog_ErrorOpenExternalTitle,
                    Messages.EditJavascriptConnectionConfigDialog_ErrorOpenExternalMessage);
        }
    }
}
