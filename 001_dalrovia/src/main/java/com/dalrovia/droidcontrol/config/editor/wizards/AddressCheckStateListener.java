/*
 * Keeps the page's shared list of chosen addresses in step with the table's check boxes: each
 * check adds the element, each uncheck removes it, and the page then revalidates.
 */
package com.dalrovia.droidcontrol.config.editor.wizards;

import com.dalrovia.droidcontrol.config.Address;

import org.eclipse.core.databinding.observable.list.WritableList;
import org.eclipse.jface.viewers.CheckStateChangedEvent;
import org.eclipse.jface.viewers.ICheckStateListener;

/** Check state listener for the {@link AddressSelectionPage}. */
final class AddressCheckStateListener implements ICheckStateListener {
  /**
   * Same list that AddressSelectionPage.validate reads, so leaving it empty blocks the page while
   * address mode is on.
   */
  private final WritableList selectedAddresses;
  private AddressSelectionPage page;

  /**
   * Constructor.
   *
   * @param page Address selection page.
   * @param selectedAddresses List of multi-selected addresses.
   */
  AddressCheckStateListener(AddressSelectionPage page, WritableList selectedAddresses) {
    this.page = page;
    this.selectedAddresses = selectedAddresses;
  }


  @Override
  public void checkStateChanged(CheckStateChangedEvent event) {
    if (event.getChecked()) {
      selectedAddresses.add((Address) event.getElement());
    } else {
      selectedAddresses.remove(event.getElement());
    }

    // Runs after the list change so validation sees the new count.
    page.updatePageState();
  }

}
