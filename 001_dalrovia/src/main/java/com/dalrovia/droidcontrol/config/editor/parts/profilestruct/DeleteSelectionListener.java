package com.dalrovia.droidcontrol.config.editor.parts.profilestruct;

import java.util.List;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Deletes the sections selected in the profile details editor.
 */
final class DeleteSelectionListener extends SelectionAdapter {

    /** The profile details editor. */
    private ProfileDetailsEditor editor;

    /**
     * Create listener with reference to profile details editor.
     * @param editor editor to use for deleting sections
     */
    DeleteSelectionListener(ProfileDetailsEditor editor) {
        this.editor = editor;
    }

    /** {@inheritDoc} */
    @Override
    public final void widgetSelected(SelectionEvent e) {
        // Selection of the sections table; the list holds the selected sections.
        List list = ((IStructuredSelection) editor.sectionsViewer.getSelection()).toList();
        // An empty selection deletes nothing.
        if (!list.isEmpty())
            editor.deleteSections(list);
    }

}
