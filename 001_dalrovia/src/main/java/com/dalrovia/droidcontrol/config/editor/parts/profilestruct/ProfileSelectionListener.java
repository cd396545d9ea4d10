package com.dalrovia.droidcontrol.config.editor.parts.profilestruct;

import com.dalrovia.droidcontrol.config.Section;

import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;

/**
 * Listens to selections in the section table of the ProfileDetailsEditor.
 */
final class ProfileSelectionListener implements ISelectionChangedListener {

    /** The profile details editor. */
    private ProfileDetailsEditor editor;

    /**
     * Create listener with reference to profile details editor.
     * @param profileDetailsEditor editor whose buttons are updated
     */
    ProfileSelectionListener(ProfileDetailsEditor profileDetailsEditor) {
        this.editor = profileDetailsEditor;
    }

    /** {@inheritDoc} */
    public final void selectionChanged(SelectionChangedEvent event) {
        // enable move up/down only if one section is selected and remove if any is selected
        IStructuredSelection selection = (IStructuredSelection) event.getSelection();
        // Moving needs exactly one selected section.
        if (selection.size() == 1) {
            Section section = (Section) selection.getFirstElement();
            // The first section cannot move up.
            editor.moveUpButton.setEnabled(editor.sections.indexOf(section) > 0);
            // The last section cannot move down.
            editor.moveDownButton.setEnabled(editor.sections.indexOf(section) < editor.sections.size() - 1);
        }
        else {
            editor.moveUpButton.setEnabled(false);
            editor.moveDownButton.setEnabled(false);
        }
        // Remove works for any non-empty selection.
        editor.removeSectionButton.setEnabled(!selection.isEmpty());
    }

}
