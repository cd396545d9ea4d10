package com.dalrovia.droidcontrol.config.editor.wizards;

import com.dalrovia.droidcontrol.config.Address;
import com.dalrovia.droidcontrol.config.Profile;
import com.dalrovia.droidcontrol.config.editor.i18n.Messages;

import org.eclipse.core.databinding.ObservablesManager;
import org.eclipse.core.databinding.observable.list.WritableList;
import org.eclipse.core.databinding.validation.ValidationStatus;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.jface.viewers.CheckboxTableViewer;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.widgets.Composite;

/**
 * Abstract base class for a wizard page that provides address selection. Address input controls include a
 * {@link CheckboxTableViewer}, so that multiple addresses can be selected at the same time.
 */
public abstract class AddressSelectionPage extends AddressSelectionPage2 {

  /** Address list binding. */
  protected final WritableList<Address> addresses;


  /**
   * Constructor.
   *
   * @param context Eclipse context.
   * @param profile Profile containing addresses.
   * @param observables Databinding resources manager.
   * @param title Page title.
   * @param errorContext Context text for error messages.
   */
  public AddressSelectionPage(IEclipseContext context, Profile profile, ObservablesManager observables,
    String title, String errorContext) {
    // The marker value is ignored by the other constructor.
    this(context, profile, observables, title, errorContext, (byte) 0);
  }

  /**
   * Constructor.
   *
   * @param context Eclipse context.
   * @param profile Profile containing addresses.
   * @param observables Databinding resources manager.
   * @param title Page title.
   * @param errorContext Context text for error messages.
   * @param marker Not used.
   */
  public AddressSelectionPage(IEclipseContext context, Profile profile, ObservablesManager observables,
    String title, String errorContext, byte marker) {
    // The false flag is passed on to AddressSelectionPage2; this page selects addresses through
    // the checkbox list instead.
    super(context, profile, observables, title, errorContext, false);

    addresses = new WritableList<>();
    observables.addObservable(addresses);
  }


  @Override
  protected IStatus validate() {
    // With address mode off, no address is required and the page is always valid.
    if (!addressModeEnabled.getValue()) {
      return ValidationStatus.ok();
    }

    if (!addresses.isEmpty()) {
      return ValidationStatus.ok();
    }

    // Error shown only when address mode is on and no address is checked.
    return ValidationStatus.error(String.format(Messages.NewControlWizard_ErrorNoAddress,
      Messages.AddressSelectionPage_ErrorNoAddressMultiSelect, controlName));
  }


  @Override
  protected void createContents(Composite parent) {
    final var selectionOptions = getSelectionOptions();
    final var profile = this.profile;
    final var filterValue = this.filterValue;
    final var showModeButtons = this.showModeButtons;
    final var selectedAddresses = addresses;

    // filter text field
    createFilterControls(parent, filterValue, showModeButtons);

    // address table
    final CheckboxTableViewer viewer = (CheckboxTableViewer) createAddressTable(parent, profile);
    viewer.addCheckStateListener(new AddressCheckStateListener(this, selectedAddresses));
    // Restores a previous selection when the contents are rebuilt; an empty list leaves the table
    // unselected.
    if (!selectedAddresses.isEmpty()) {
      viewer.setSelection(new StructuredSelection(selectedAddresses.toArray(new Address[selectedAddresses.size()])), true);
    }
    addressViewer = viewer;

    // Registered after addressViewer is assigned, because the listener reads page.addressViewer.
    addressModeEnabled.addValueChangeListener(new EnabledChangeListener(this, selectedAddresses));
    controlFactory.bindTableFilter(filterText, addressViewer, selectionOptions);
    // A post-selection listener re-applies the checks after a plain row selection.
    addressViewer.addPostSelectionChangedListener(new CheckedSelectionListener(this, selectedAddresses));

    createHintLabel(parent, selectionOptions);
  }

  @Override
  protected final TableViewer createViewer(Composite parent) {
    return controlFactory.createCheckboxTable(parent);
  }

}
