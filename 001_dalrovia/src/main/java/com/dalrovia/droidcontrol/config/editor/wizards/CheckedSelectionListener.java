package com.dalrovia.droidcontrol.config.editor.wizards;

import com.dalrovia.droidcontrol.config.Address;

import org.eclipse.core.databinding.observable.list.WritableList;
import org.eclipse.jface.viewers.CheckboxTableViewer;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;

/** Selection change post-listener for the {@link AddressSelectionPage} that keeps the selected addresses checked. */
final class CheckedSelectionListener implements ISelectionChangedListener {
  private final WritableList selectedAddresses;
  private AddressSelectionPage page;

  /**
   * Constructor.
   *
   * @param page Address selection page.
   * @param selectedAddresses List of multi-selected addresses.
   */
  CheckedSelectionListener(AddressSelectionPage page, WritableList selectedAddresses) {
    this.page = page;
    this.selectedAddresses = selectedAddresses;
  }

  @Override
  public void selectionChanged(SelectionChangedEvent event) {
    // Re-checks every address in the list after each selection change, so clicking a row does not
    // lose checked entries.
    for (final Address address : (Iterable<Address>) selectedAddresses) {
      ((CheckboxTableViewer) page.addressViewer).setChecked(address, true);
    }
  }

}
