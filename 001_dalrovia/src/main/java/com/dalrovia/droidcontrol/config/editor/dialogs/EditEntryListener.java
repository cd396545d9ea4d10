package com.dalrovia.droidcontrol.config.editor.dialogs;

import com.dalrovia.droidcontrol.config.ConfigEntry;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Listener which opens the dialog to edit a given entry.
 */
final class EditEntryListener extends SelectionAdapter  {
    private EditJavascriptConnectionConfigDialog dialog;

    /**
     * Creates a new listener for the given dialog.
     *
     * @param dialog
     *            The dialog to interact with.
     */
    EditEntryListener(final EditJavascriptConnectionConfigDialog dialog) {
        super();
        this.dialog = dialog;
    }

    @Override
    public final void widgetSelected(final SelectionEvent event) {
        // Only the first selected entry is edited; the button is only enabled for a single
        // selection.
        final ConfigEntry entry =
                (ConfigEntry) ((IStructuredSelection) dialog.configTable.getSelection())
                        .getFirstElement();
        if (entry != null) {
            dialog.editEntry(entry);
        }
    }
}
