/*
 * Passes the first element of a combo viewer's selection to a LanguageListener each time the combo
 * is selected.
 */
package com.dalrovia.droidcontrol.config.editor.parts;

import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Selection listener for a combo viewer, signalling the first selected
 * element.
 */
final class ComboSelectionListener extends SelectionAdapter {

    private final ComboViewer viewer;
    private final LanguageListener callback;

    ComboSelectionListener(ComboViewer viewer, LanguageListener callback) {
        this.viewer = viewer;
        this.callback = callback;
    }

    @Override
    public final void widgetSelected(SelectionEvent evt) {
        // The cast assumes the viewer returns a structured selection; with nothing selected
        // getFirstElement yields null, and that null is passed on to the callback.
        IStructuredSelection selection = (IStructuredSelection) viewer.getSelection();
        callback.onSelected(selection.getFirstElement());
    }
}
