/*
 * Reacts to a new selection by storing the first selected Address in the dialog, applying that
 * address's default expression and then refreshing the status.
 */
package com.dalrovia.droidcontrol.config.editor.dialogs;

import com.dalrovia.droidcontrol.config.Address;

import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;

final class SelectionListener2 implements ISelectionChangedListener {

    private WriteEventSequenceEntryDialog owner;

    SelectionListener2(WriteEventSequenceEntryDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void selectionChanged(SelectionChangedEvent event) {
        // With an empty selection getFirstElement returns null, and that null is passed on to the
        // dialog as the address.
        Address selectedAddress = (Address) ((IStructuredSelection) event.getSelection()).getFirstElement();
        owner.address.setValue(selectedAddress);
        WriteEventSequenceEntryDialog.applyDefaultExpression(owner, selectedAddress);
        owner.updateStatus();
    }

}
