/*
 * Opens the edit dialog for a double-clicked display map row: it takes the first element of the
 * editor's table selection, read from the viewer and not from the event, and passes it to the
 * editor's editItem.
 */
package com.dalrovia.droidcontrol.config.editor.parts.profilecontrol;

import com.dalrovia.droidcontrol.config.control.ExpressionLabel;

import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.StructuredSelection;

final class ValueDisplayDoubleClickListener implements IDoubleClickListener {
    private ValueDisplayEditor editor;

    ValueDisplayDoubleClickListener(final ValueDisplayEditor editor) {
        this.editor = editor;
    }

    public final void doubleClick(final DoubleClickEvent event) {
        StructuredSelection selection = (StructuredSelection) editor.mapViewer.getSelection();
        ExpressionLabel item = (ExpressionLabel) selection.getFirstElement();
        editor.editItem(item);           
    }
}
