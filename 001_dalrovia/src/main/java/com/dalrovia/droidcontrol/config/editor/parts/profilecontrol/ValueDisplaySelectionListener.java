/*
 * Keeps the value display editor's table buttons in step with the table selection. On every
 * selection change it enables up, down and edit only for a single selected row, and remove for any
 * non-empty selection.
 */
package com.dalrovia.droidcontrol.config.editor.parts.profilecontrol;

import com.dalrovia.droidcontrol.config.control.ExpressionLabel;

import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;

final class ValueDisplaySelectionListener implements ISelectionChangedListener {
    private ValueDisplayEditor editor;

    ValueDisplaySelectionListener(final ValueDisplayEditor editor) {
        this.editor = editor;
    }

    public final void selectionChanged(final SelectionChangedEvent event) {
        IStructuredSelection selection = (IStructuredSelection) event.getSelection();
        if (selection.size() == 1) {
            ExpressionLabel rule = (ExpressionLabel) selection.getFirstElement();
            // For a single row, up needs an index above 0 and down an index below the last; with 3
            // rows, selecting index 2 enables up but not down, and selecting index 0 does the
            // reverse.
            editor.upButton.setEnabled(editor.displayItems.indexOf(rule) > 0);
            editor.downButton.setEnabled(
                    editor.displayItems.indexOf(rule) < editor.displayItems.size() - 1);
            editor.editButton.setEnabled(true);
        } else {
            editor.upButton.setEnabled(false);
            editor.downButton.setEnabled(false);
            editor.editButton.setEnabled(false);
        }
        // Remove stays enabled for multi-row selections because removeSelected deletes every
        // selected row at once.
        editor.removeButton.setEnabled(!selection.isEmpty());
    }
}
