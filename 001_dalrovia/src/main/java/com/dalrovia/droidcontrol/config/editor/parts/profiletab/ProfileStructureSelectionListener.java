/*
 * Reacts to selection in the profile structure tree. For a single selected element, it shows that
 * element's details editor in the detail holder's StackLayout and makes it the active editor in
 * the shared state. StructureDetailsShowRunnable builds the part under
 * observablesManager.runAndCollect. Any other selection leaves the holder empty with no active
 * editor.
 */
package com.dalrovia.droidcontrol.config.editor.parts.profiletab;

import com.dalrovia.droidcontrol.config.editor.parts.profilestruct.StructureDetailsEditor;

import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.swt.custom.StackLayout;

/**
 * Reacts to selection in the profile structure tree by changing the active editor.
 */
final class ProfileStructureSelectionListener implements ISelectionChangedListener {

    ProfileStructureEditor editor;

    ProfileStructureSelectionListener(ProfileStructureEditor editor) {
        this.editor = editor;
    }

    @Override
    public final void selectionChanged(SelectionChangedEvent event) {

        // While detailsHolder is null, selections are ignored entirely, and the layout and active
        // editor stay as they were.
        if (editor.detailsHolder == null) {
            return;
        }

        final IStructuredSelection selection = (IStructuredSelection) event.getSelection();

        final StackLayout layout = (StackLayout) editor.detailsHolder.getLayout();
        layout.topControl = null;

        StructureDetailsEditor selectedEditor = null;

        if (selection.size() == 1) {
            final Object selectedElement = selection.getFirstElement();
            final StructureDetailsEditor details = editor.findDetailsEditor(selectedElement);

            if (details != null) {
                selectedEditor = details;
                // The runnable sets topControl to the part it creates, replacing the null assigned
                // above.
                editor.observablesManager.runAndCollect(new StructureDetailsShowRunnable(this, layout, details, selectedElement));
            }
        }

        editor.state.setActiveEditor(selectedEditor);
        // layout(true) refreshes the holder so the new top control, or the emptied one, appears.
        editor.detailsHolder.layout(true);
    }
}
