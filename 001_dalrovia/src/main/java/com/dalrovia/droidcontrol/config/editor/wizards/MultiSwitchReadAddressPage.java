package com.dalrovia.droidcontrol.config.editor.wizards;

import com.dalrovia.droidcontrol.config.Address;
import com.dalrovia.droidcontrol.config.Profile;
import com.dalrovia.droidcontrol.config.editor.i18n.Messages;
import com.dalrovia.droidcontrol.config.editor.parts.ControlFactory;
import com.dalrovia.droidcontrol.config.editor.util.AddressSelectionOptions;
import com.dalrovia.droidcontrol.config.editor.wizards.bindings.ExpressionSequence;
import com.dalrovia.droidcontrol.config.expr.BinaryExpr;
import com.dalrovia.droidcontrol.config.expr.BinaryOperator;
import com.dalrovia.droidcontrol.config.expr.Expression;
import com.dalrovia.droidcontrol.config.expr.Identifier;

import java.util.List;

import org.eclipse.core.databinding.ObservablesManager;
import org.eclipse.core.databinding.observable.value.WritableValue;
import org.eclipse.core.databinding.validation.ValidationStatus;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.jface.viewers.CheckboxTableViewer;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

/**
 * Wizard page to select a single or multiple read addresses and provide a mode
 * for conjunction
 * 
 */
public final class MultiSwitchReadAddressPage extends AddressSelectionPage {

	/**
	 * Switch address conjunction mode
	 * 
	 */
	enum SwitchAddressConjunctionMode {
		/**
		 * OR is the default chosen in createContents.
		 */
		OR, AND
	}

	/**
	 * The switch address conjunction mode
	 */
	private final WritableValue<SwitchAddressConjunctionMode> conjunctionMode = new WritableValue<SwitchAddressConjunctionMode>();


	/**
	 * Create a new MultiSwitchReadAddressPage
	 * 
	 * @param eclipseContext
	 *            The eclipse context
	 * @param observables
	 *            The manager for the page's observables
	 * @param wizardName
	 *            The name of the wizard, used as the page title
	 * @param initProfile
	 *            The currently selected profile
	 */
	public MultiSwitchReadAddressPage(IEclipseContext eclipseContext, ObservablesManager observables, String wizardName, Profile initProfile) {
		// Registers with the shared observables manager so conjunctionMode is disposed with the
		// wizard's other observables.
		super(eclipseContext, initProfile, observables, wizardName, Messages.SwitchPage_ErrorContextSwitch);
		setTitle(wizardName);
		setMessage(Messages.MultiSwitchReadAddressPage_Message);
		observables.addObservable(conjunctionMode);
	}

	/**
	 * @see com.dalrovia.droidcontrol.config.editor.wizards.AddressSelectionPage#createContents(org.eclipse.swt.widgets.Composite)
	 */
	@Override
	protected final void createContents(Composite parent) {
		super.createContents(parent);

		// Add a separator
		ControlFactory.createSeparator(parent);

		// Now create the switch group for options
		Composite switchGroup = controlFactory.createGridContainer(parent, 3);
		// Create the layout data. Make the group span all columns.
		GridData layoutData = new GridData(GridData.FILL_BOTH);
		// Assumes the parent uses a GridLayout; any other layout makes this cast fail.
		layoutData.horizontalSpan = ((GridLayout) parent.getLayout()).numColumns;
		switchGroup.setLayoutData(layoutData);

		// Collect all UI fields for this group
		controlFactory.createEnumCombo(switchGroup,
			Messages.MultiSwitchReadAddressPage_ComboLabelSwitchMode, Messages.MultiSwitchReadAddressPage_ComboToolTipSwitchMode,
			SwitchAddressConjunctionMode.class, conjunctionMode);

		// Set defaults for all UI fields
		conjunctionMode.setValue(SwitchAddressConjunctionMode.OR);
	}

	/**
	 * Get the selection options to use
	 * 
	 * @return The selection options to use.
	 */
	@Override
	protected final AddressSelectionOptions getSelectionOptions() {
		// Options come from SwitchPage.DATA_TYPES, so this page offers the same types as the
		// single switch page.
		return new AddressSelectionOptions(filterValue, false, true, SwitchPage.DATA_TYPES);
	}

	/**
	 * Build the condition which joins all selected addresses with the selected
	 * conjunction mode
	 * 
	 * @return The condition for all selected addresses
	 */
	public final ExpressionSequence getCondition() {
		// Stays null when no address is selected, and then the returned sequence holds a null
		// expression.
		Expression expr = null;

		// A null mode, as before createContents sets the default, is treated as OR.
		BinaryOperator operator = (conjunctionMode.getValue() == SwitchAddressConjunctionMode.AND) ? BinaryOperator.LOGICAL_AND
			: BinaryOperator.LOGICAL_OR;

		Expression nextExpr;
		// Builds a left-nested tree in selection order: for a, b, c the result is (a OP b) OP c.
		for (Address address : addresses) {
			// Create a new identifier for the address's ID
			nextExpr = new Identifier("addr", address.getId()); //$NON-NLS-1$

			if (expr == null) {
				// First address
				expr = nextExpr;
			} else {
				expr = new BinaryExpr(operator, expr, nextExpr);
			}
		}

		// The second argument is always null here.
		return new ExpressionSequence(expr, null);
	}

	@Override
	protected final IStatus validate() {
		// In multi mode this page always accepts its state, even with no addresses checked.
		if (getWizard() instanceof SwitchWizard && ((SwitchWizard) getWizard()).isMulti()) {
			return ValidationStatus.ok();
		}
		return super.validate();
	}

	@Override
	public final IWizardPage getNextPage() {
		// Always jumps to the summary page; the cast assumes the wizard is a SwitchWizard.
		return ((SwitchWizard) getWizard()).summaryPage;
	}

	/**
	 * Set the selected addresses
	 * 
	 * @param readAddresses
	 *            the addresses to set
	 */
	public final void setSelectedAddresses(List<Address> readAddresses) {
		((CheckboxTableViewer) addressViewer).setCheckedElements(readAddresses.toArray());
		// The list is replaced rather than merged so it matches the checked elements exactly.
		addresses.clear();
		addresses.addAll(readAddresses);
		// Refresh happens after the list changes so the viewer draws the new state.
		addressViewer.refresh();
		// Enable or disable the "Next" button
		updatePageState();
	}

}
