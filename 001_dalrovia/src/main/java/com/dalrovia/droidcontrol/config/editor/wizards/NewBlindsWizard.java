package com.dalrovia.droidcontrol.config.editor.wizards;

import com.dalrovia.droidcontrol.config.Address;
import com.dalrovia.droidcontrol.config.EventSequence;
import com.dalrovia.droidcontrol.config.LocalizedString;
import com.dalrovia.droidcontrol.config.Profile;
import com.dalrovia.droidcontrol.config.control.BlindsConfig;
import com.dalrovia.droidcontrol.config.control.ControlConfig;
import com.dalrovia.droidcontrol.config.control.ControlType;
import com.dalrovia.droidcontrol.config.control.SliderSymbols;
import com.dalrovia.droidcontrol.config.editor.i18n.Enums;
import com.dalrovia.droidcontrol.config.editor.i18n.Messages;

import org.eclipse.core.databinding.observable.value.WritableValue;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.jface.wizard.IWizardPage;

/**
 * Wizard to create a new blinds control
 * 
 */
public final class NewBlindsWizard extends ConfigWizard {

	/**
	 * Enum with possible values for a toggle event
	 * 
	 */
	public enum BooleanValues {
		/**
		 * Declared FALSE first, so ordinal 0 is FALSE.
		 */
		FALSE, TRUE
	}

	/**
	 * The page to select the address for moving blinds up and down
	 */
	private final BlindsBooleanPage upDownPage;

	/**
	 * The page to select the address for rotating the blinds
	 */
	private final BlindsBooleanPage rotatePage;


	/**
	 * Create a new wizard to add a new blinds control
	 * 
	 * @param eclipseContext
	 *            The eclipse context
	 * @param initProfile
	 *            The currently selected profile to use as a default
	 */
	public NewBlindsWizard(IEclipseContext eclipseContext, Profile initProfile) {
		// The false flag differs from NewButtonWizard, which passes true and reuses a main page it
		// did not create.
		super(eclipseContext, false, Enums.getName(ControlType.BLINDS));

		// Create all pages
		this.upDownPage = new BlindsBooleanPage(this, eclipseContext, observables, Messages.NewBlindsWizard_TitleUpDown,
			Messages.NewBlindsWizard_MessageUpDown, initProfile, Messages.NewBlindsWizard_LabelBlindsDownValue,
			Messages.NewBlindsWizard_ToolTipBlindsDownValue, Messages.NewBlindsWizard_ErrorContextMoveBlinds, true);
		// Pages are shown in the order they are added: up/down, rotate, details.
		addPage(upDownPage);

		rotatePage = new BlindsBooleanPage(this, eclipseContext, observables, Messages.NewBlindsWizard_TitleRotate,
			Messages.NewBlindsWizard_MessageRotate, initProfile, Messages.NewBlindsWizard_LabelRotateShut,
			Messages.NewBlindsWizard_ToolTipRotateShut, Messages.NewBlindsWizard_ErrorContextRotateBlinds, false);
		addPage(rotatePage);

		mainPage = new BlindsDetailsPage(this, eclipseContext, observables);
		// The details page is shown as step 3, after the two address pages.
		mainPage.setTitle(String.format(Messages.ControlLabelPage_TitleStepNAdditionalDetails, 3));
		addPage(mainPage);

		// Link the boolean values of the two pages
		WritableValue<BooleanValues> move = upDownPage.getBoolValue();
		// The listener syncs only from move to rotate; changing rotate does not update move.
		WritableValue<BooleanValues> rotate = rotatePage.getBoolValue();
		// Listen for changes of the move value
		move.addValueChangeListener(new ValueSyncListener(rotate, move));

		// Links the two boolean pages.
		linkPages(upDownPage, rotatePage);
	}

	/**
	 * @see com.dalrovia.droidcontrol.config.editor.wizards.ConfigWizard#buildConfig()
	 */
	@Override
	protected final ControlConfig buildConfig() {
		// Build data from the final page that has all common fields
		BlindsConfigData data = ((BlindsDetailsPage) mainPage).buildData();
		// Build event sequences
		EventSequencePair rotates = rotatePage.buildSequences();
		// Each pair holds one sequence for the true value and one for the false value.
		EventSequencePair updowns = upDownPage.buildSequences();

		// Collect all fields we need from the returned data
		LocalizedString label = data.getConfig();
		boolean singleLabel = data.isSingleLabel();
		SliderSymbols symbols = data.getSymbols();
		// The left label is used as the "down" label and the right label below as "up".
		LocalizedString labelDown = data.getLeftLabel();
		EventSequence rotateTrue = rotates.getTrueSequence();
		EventSequence moveTrue = updowns.getTrueSequence();
		LocalizedString labelUp = data.getRightLabel();
		EventSequence rotateFalse = rotates.getFalseSequence();
		EventSequence moveFalse = updowns.getFalseSequence();
		// And create the config
		BlindsConfig config = new BlindsConfig(this.label, label,
			singleLabel, symbols, labelDown,
			rotateTrue, moveTrue, labelUp,
			rotateFalse, moveFalse);

		return config;
	}

	/**
	 * Get the next page
	 * 
	 * @param page
	 *            The current page
	 * @return The next page
	 * @see org.eclipse.jface.wizard.Wizard#getNextPage(org.eclipse.jface.wizard.IWizardPage)
	 */
	@Override
	public final IWizardPage getNextPage(IWizardPage page) {
		Address upDownAddress = upDownPage.getSelectedAddress();
		if (upDownAddress != null) {
			// The rotate title names the chosen up/down address; without a selection, the previous
			// title stays.
			rotatePage.setTitle(Messages.NewBlindsWizard_TitleRotate + " (" + Messages.NewBlindsWizard_LabelUpDown + upDownAddress.getName() + ")"); //$NON-NLS-1$ //$NON-NLS-2$
		}
		return super.getNextPage(page);
	}

}
