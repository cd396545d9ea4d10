/*
 * Switch wizard page where several write addresses can be checked at once. buildResult turns every
 * checked address into a write of the switch variable, beforeFinish hands a multiple selection on
 * to the wizard's read address page, and the next page is always that read address page.
 */
package com.dalrovia.droidcontrol.config.editor.wizards;

import com.dalrovia.droidcontrol.config.Address;
import com.dalrovia.droidcontrol.config.EventSequence;
import com.dalrovia.droidcontrol.config.Profile;
import com.dalrovia.droidcontrol.config.WriteEntry;
import com.dalrovia.droidcontrol.config.control.SwitchConfig;
import com.dalrovia.droidcontrol.config.editor.i18n.Messages;
import com.dalrovia.droidcontrol.config.editor.util.AddressSelectionOptions;
import com.dalrovia.droidcontrol.config.editor.wizards.bindings.ExpressionSequence;

import org.eclipse.core.databinding.ObservablesManager;
import org.eclipse.core.databinding.validation.ValidationStatus;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.jface.wizard.IWizardPage;

/**
 * Address selection page of the {@link SwitchWizard} for selecting multiple write addresses.
 */
public final class MultiSwitchAddressPage extends AddressSelectionPage implements FinishAwarePage {

  /**
   * Constructor.
   *
   * @param context Eclipse context.
   * @param observables Databinding resources manager.
   * @param title Page title.
   * @param profile Profile containing addresses.
   */
  public MultiSwitchAddressPage(IEclipseContext context, ObservablesManager observables, String title, Profile profile) {
    // Uses the overload with the marker byte; both AddressSelectionPage constructors lead to the
    // same setup.
    super(context, profile, observables, title, Messages.SwitchPage_ErrorContextSwitch, (byte) 0);
    setTitle(title);
    setMessage(Messages.MultiSwitchWriteAddressPage_Message);
  }


  @Override
  protected final AddressSelectionOptions getSelectionOptions() {
    final var options = new AddressSelectionOptions(filterValue, true, false, SwitchPage.DATA_TYPES);
    return options;
  }

  /**
   * @return {@link ExpressionSequence} with {@link WriteEntry} for the selected addresses, {@link SwitchConfig#switchVariable} value.
   */
  public final ExpressionSequence buildResult() {
    final var sequence = new EventSequence();
    // One entry per address in list order; an empty list gives an empty sequence.
    for (final Address address : addresses) {
      sequence.add(new WriteEntry(address, SwitchConfig.switchVariable));
    }

    return new ExpressionSequence(null, sequence);
  }


  @Override
  protected final IStatus validate() {
    // In multi mode the page is valid even with no address checked; otherwise the base rule needs
    // at least one address while address mode is on.
    if (getWizard() instanceof SwitchWizard && ((SwitchWizard) getWizard()).isMulti()) {
      return ValidationStatus.ok();
    }

    return super.validate();
  }


  @Override
  public final IWizardPage getNextPage() {
    return ((SwitchWizard) getWizard()).readAddressPage;
  }


  @Override
  public final void beforeFinish() {
    // A single selected address is not passed on; the read page receives the list only with two or
    // more.
    if (addresses.size() > 1) {
      ((SwitchWizard) getWizard()).readAddressPage.setSelectedAddresses(addresses);
    }
  }
}
