/*
 * Handles a selection change in the address viewer. It takes the first selected address, which is
 * null when the selection is empty, and tells the page about it before storing it in the shared
 * writable value. It then shows the address name as the wizard message, or null when nothing is
 * selected. Last, it lets the page recompute its state, so that step sees both the new value and
 * the new message.
 */
package com.dalrovia.droidcontrol.config.editor.wizards;

import com.dalrovia.droidcontrol.config.Address;

import org.eclipse.core.databinding.observable.value.WritableValue;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;

final class AddressSelectionListener implements ISelectionChangedListener {

    private AddressSelectionPage2 page;

    private final WritableValue selectedValue;


    AddressSelectionListener(AddressSelectionPage2 selectionPage, WritableValue selectedValue) {
        this.page = selectionPage;
        this.selectedValue = selectedValue;
    }

    @Override
    public final void selectionChanged(SelectionChangedEvent event) {
        IStructuredSelection selection = (IStructuredSelection) event.getSelection();
        // Only the first element counts, so with several rows selected the others are ignored.
        Address address = (Address) selection.getFirstElement();
        page.onAddressChanged(address);

        selectedValue.setValue(address);

        String title = address == null ? null : address.getName();
        page.setWizardMessage(title);

        page.updatePageState();
    }

}
