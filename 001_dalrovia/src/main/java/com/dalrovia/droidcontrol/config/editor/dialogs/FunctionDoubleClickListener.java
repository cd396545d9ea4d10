/*
 * On a double-click, hands the single selected table row to the page for insertion into the
 * expression, then returns focus to the owner's text so typing can go on.
 */
package com.dalrovia.droidcontrol.config.editor.dialogs;

import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TableViewer;

final class FunctionDoubleClickListener implements IDoubleClickListener {
    private final TableViewer tableViewer;
    private FilterableTablePage dialog;

    FunctionDoubleClickListener(FilterableTablePage dialog,
            final TableViewer tableViewer) {
        this.dialog = dialog;
        this.tableViewer = tableViewer;
    }

    @Override
    public final void doubleClick(final DoubleClickEvent event) {
        final IStructuredSelection selection = (IStructuredSelection) tableViewer.getSelection();
        // Empty or multiple selections are ignored.
        if (selection.size() != 1) {
            return;
        }

        // elementType.cast throws ClassCastException if the row is not of the page's element type.
        this.dialog.insertSelected(dialog.elementType.cast(selection.getFirstElement()));
        this.dialog.owner.text.setFocus();
    }

}
