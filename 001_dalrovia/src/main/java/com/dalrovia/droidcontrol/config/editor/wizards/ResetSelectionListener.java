/*
 * On each widget selection, clears the selection of both the page's write and read viewers.
 * Setting a structured viewer's selection also notifies its selection listeners with the empty
 * selection.
 */
package com.dalrovia.droidcontrol.config.editor.wizards;

import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class ResetSelectionListener extends SelectionAdapter {
    private AddressGroupingPage owner;

    ResetSelectionListener(AddressGroupingPage owner) {
        this.owner = owner;
    }

    @Override
    public final void widgetSelected(SelectionEvent e) {
        owner.writeViewer.setSelection(StructuredSelection.EMPTY);
        owner.readViewer.setSelection(StructuredSelection.EMPTY);
    }
}
