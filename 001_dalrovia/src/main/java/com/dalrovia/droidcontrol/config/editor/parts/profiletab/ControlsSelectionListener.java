/*
 * Reacts to selection in the controls table of ProfileControlsEditor. It enables the remove and
 * duplicate buttons and swaps the details container's StackLayout top control for the details
 * editor of a single selected control. That part is built through ControlDetailsUpdater inside
 * observablesManager.runAndCollect. Afterwards the state's active editor is set and the container
 * is laid out again.
 */
package com.dalrovia.droidcontrol.config.editor.parts.profiletab;

import com.dalrovia.droidcontrol.config.control.ControlConfig;
import com.dalrovia.droidcontrol.config.editor.parts.profilecontrol.ControlDetailsEditor;

import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.swt.custom.StackLayout;

/**
 * Sets the contents for the control part, when a control is selected in the table.
 */
final class ControlsSelectionListener implements ISelectionChangedListener {

    ProfileControlsEditor editor;

    ControlsSelectionListener(ProfileControlsEditor editor) {
        this.editor = editor;
    }

    @Override
    public final void selectionChanged(final SelectionChangedEvent event) {
        final IStructuredSelection selection = (IStructuredSelection) event.getSelection();
        // Any non-empty selection enables removal; duplicating needs exactly one control.
        editor.removeButton.setEnabled(!selection.isEmpty());
        editor.duplicateButton.setEnabled(selection.size() == 1);

        final StackLayout layout = (StackLayout) editor.detailsContainer.getLayout();
        // Clearing topControl first means that anything other than a single control with a details
        // editor leaves the container empty, and the active editor is then set to null.
        layout.topControl = null;
        ControlDetailsEditor selectedEditor = null;
        if (selection.size() == 1) {

            final ControlConfig selected = (ControlConfig) selection.getFirstElement();
            final ControlDetailsEditor details = editor.detailsEditorFor(selected);

            if (details != null) {
                selectedEditor = details;
                // Running the updater through runAndCollect lets observablesManager gather the
                // observables created while the details part is built.
                editor.observablesManager.runAndCollect(new ControlDetailsUpdater(this, layout, details, selected));
            }
        }
        editor.state.setActiveEditor(selectedEditor);
        // layout(true) makes the container lay out its children again, so the new top control, or
        // the empty one, is shown.
        editor.detailsContainer.layout(true);
    }
}
