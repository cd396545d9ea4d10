/*
 * Reacts when address mode is switched on or off: enables or disables the filter field and the
 * address table, rebuilds the shared selection list and revalidates the page.
 */
package com.dalrovia.droidcontrol.config.editor.wizards;

import org.eclipse.core.databinding.observable.list.WritableList;
import org.eclipse.core.databinding.observable.value.IValueChangeListener;
import org.eclipse.core.databinding.observable.value.ValueChangeEvent;
import org.eclipse.jface.viewers.StructuredSelection;

/** Databinding listener for the {@link AddressSelectionPage} to adjust input widget settings. */
final class EnabledChangeListener implements IValueChangeListener<Boolean> {
  private final WritableList selectedAddresses;
  private AddressSelectionPage page;


  /**
   * Constructor.
   *
   * @param page Address selection page.
   * @param selectedAddresses List of multi-selected addresses.
   */
  EnabledChangeListener(AddressSelectionPage page, WritableList selectedAddresses) {
    this.page = page;
    this.selectedAddresses = selectedAddresses;
  }


  @Override
  public void handleValueChange(ValueChangeEvent<? extends Boolean> event) {
    final boolean enabled = event.getObservableValue().getValue();
    page.filterText.setEnabled(enabled);
    page.addressViewer.getControl().setEnabled(enabled);

    // Cleared on both paths; when enabling, the list is refilled from scratch so earlier entries
    // are neither kept nor doubled.
    selectedAddresses.clear();

    if (!enabled) {
      page.setWizardMessage("");
    } else {
      // Refills from the viewer's current selection, not from its checked items.
      StructuredSelection sel = (StructuredSelection) page.addressViewer.getSelection();
      selectedAddresses.addAll(sel.toList());
    }

    // With mode off the list is now empty, but AddressSelectionPage.validate returns ok in that
    // case anyway.
    page.updatePageState();
  }

}
