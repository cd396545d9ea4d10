/*
 * Address selection page for value displays. It exposes the user's choice in two forms: as an
 * expression sequence for the control config, and as the raw selected Address for type-dependent
 * defaults.
 */
package com.dalrovia.droidcontrol.config.editor.wizards;

import com.dalrovia.droidcontrol.config.Address;
import com.dalrovia.droidcontrol.config.Profile;
import com.dalrovia.droidcontrol.config.editor.i18n.Messages;
import com.dalrovia.droidcontrol.config.editor.util.AddressSelectionOptions;
import com.dalrovia.droidcontrol.config.editor.wizards.bindings.ExpressionSequence;
import com.dalrovia.droidcontrol.config.expr.Identifier;

import org.eclipse.core.databinding.ObservablesManager;
import org.eclipse.e4.core.contexts.IEclipseContext;

final class ValueDisplayWizardPage extends AddressSelectionPage2 {

	public ValueDisplayWizardPage(IEclipseContext ctx, ObservablesManager observables, Profile config, String label) {
		super(ctx, config, observables, label, Messages.NewValueDisplayWizard_ErrorContextValueDisplay);
		setTitle(label);
		setMessage(Messages.NewValueDisplayWizard_Message);
	}

	@Override
	protected AddressSelectionOptions getSelectionOptions() {
		return new AddressSelectionOptions(filterValue, false, true);
	}

	public ExpressionSequence getAddressSelection() {
		// With address mode off, both parts of the sequence are null. With it on, the selected
		// address must be non-null, because its id is passed with "addr" to a new Identifier.
		if (!addressModeEnabled.getValue()) {
			return new ExpressionSequence(null, null);
		} else {
			Address addr = selectedAddress.getValue();
			return new ExpressionSequence(new Identifier("addr", addr.getId()), null);
		}
	}

	public Address getSelectedAddress2() {
		// Does not check addressModeEnabled, so it can return an address while address mode is
		// off, or null when nothing is selected.
		return selectedAddress.getValue();
	}
}
