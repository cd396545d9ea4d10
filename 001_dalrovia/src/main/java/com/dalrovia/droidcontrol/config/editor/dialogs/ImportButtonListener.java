/*
 * Imports a .js or .enc script chosen in a file browser into the dialog. The script is parsed into
 * the dialog's config, and the name and entries are copied into the dialog's holders. The code is
 * then stored either by copying the encoded file as it is or by writing the parsed code, after
 * which the layout and status are refreshed. The last directory used is remembered per dialog
 * class through DebugFlags. Script errors show their own message; any other throwable is logged
 * and reported with a generic message.
 */
package com.dalrovia.droidcontrol.config.editor.dialogs;

import com.dalrovia.droidcontrol.config.editor.i18n.Messages;
import com.dalrovia.droidcontrol.config.editor.dnd.EditorUtils;
import com.dalrovia.droidcontrol.config.editor.util.DebugFlags;
import com.dalrovia.droidcontrol.config.ConfigEntry;

import java.io.File;
import java.util.Map;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.FileDialog;
import org.openjdk.nashorn.internal.runtime.ECMAException;

/**
 * Listener used to open a dialog, allowing for importing a driver.
 */
final class ImportButtonListener extends SelectionAdapter {

    private EditJavascriptConnectionConfigDialog dialog;

    /**
     * Creates a new listener for the given dialog.
     */
    ImportButtonListener(final EditJavascriptConnectionConfigDialog dialog) {
        super();
        this.dialog = dialog;
    }

    @Override
    public final void widgetSelected(final SelectionEvent selectionEvent) {
        // Lay out the shell again before opening the file browser.
        dialog.getShell().layout(true, true);
        // Show a file browser dialog, so the user can select any JS file.
        final FileDialog fileDialog = new FileDialog(dialog.getShell(), SWT.OPEN);
        final Class<?> clazz = dialog.getClass();
        fileDialog.setFilterPath(DebugFlags.getFileChooserDirectory(clazz));
        fileDialog.setFilterNames(new String[] {
                Messages.EditJavascriptConnectionConfigDialog_FilterNameJavascriptFiles });
        // One filter whose two patterns are separated by a semicolon.
        fileDialog.setFilterExtensions(new String[] { "*.js;*.enc" });
        final String selectedFile = fileDialog.open();
        // A null path means the browser was cancelled.
        if (selectedFile != null) {
            DebugFlags.setFileChooserDirectory(clazz, new File(selectedFile).getParent());
            final File file = new File(selectedFile);
            try {
                // Try to import the JS code.
                dialog.codeInFile = JavascriptConfigParser.isEncoded(file);
                // The current config is handed to the parser, and its result replaces the dialog's
                // config.
                dialog.javascriptConfig =
                        JavascriptConfigParser.parseScriptFile(dialog.ctx, file, dialog.javascriptConfig);
                final String name = dialog.javascriptConfig.getName();
                // The imported name only overrides the name field when it is non-empty.
                if (name != null && !name.isEmpty()) {
                    dialog.nameValue.setValue(name);
                }
                final Map<String, ConfigEntry> configuration = dialog.javascriptConfig.getConfiguration();
                // Imported entries are appended to the existing rows rather than replacing them.
                for (final String key : configuration.keySet()) {
                    final ConfigEntry entry = configuration.get(key);
                    dialog.configEntries.add(entry);
                }
                // Encoded files are copied unchanged to the code file; the text returned by
                // readJsCodeFromFile is not used, so the editor value stays as it was.
                if (dialog.codeInFile) {
                    EditorUtils.copyFile(file, dialog.getJsFile());
                    dialog.readJsCodeFromFile();
                    if (dialog.editCodeButton != null) {
                        EditJavascriptConnectionConfigDialog.showControl(dialog.editCodeButton, false);
                    }
                } else {
                    // Setting the value updates the editor through the binding before the code is
                    // written to the file.
                    final String code = dialog.javascriptConfig.getJsCode();
                    dialog.jsCodeValue.setValue(code);
                    dialog.writeJsCode(code);
                }
                // Cleared after the editor was filled, so the import itself does not count as a
                // manual edit.
                dialog.codeEdited = false;
                dialog.importButton.setEnabled(false);
                dialog.updateLayout();
                // The height comes from shellHeight as just set by updateLayout.
                dialog.getShell().setSize(1000, dialog.shellHeight);
                dialog.updateStatus();
            } catch (final ECMAException e) {
                MessageDialog.openError(dialog.getShell(),
                        Messages.EditJavascriptConnectionConfigDialog_ErrorTitleJavascriptCouldNotBeImported,
                        e.getMessage());
            } catch (final Throwable t) {
                EditJavascriptConnectionConfigDialog.logger.error("Error loading JS code", t);
                MessageDialog.openError(dialog.getShell(),
                        Messages.EditJavascriptConnectionConfigDialog_ErrorTitleJavascriptCouldNotBeImported,
                        Messages.EditJavascriptConnectionConfigDialog_ErrorMessageJavascriptCouldNotBeImported);
            }
        }
    }
}
