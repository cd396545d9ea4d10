package com.dalrovia.droidcontrol.config.editor.wizards;

import com.dalrovia.droidcontrol.config.EventSequence;
import com.dalrovia.droidcontrol.config.LocalizedString;
import com.dalrovia.droidcontrol.config.Profile;
import com.dalrovia.droidcontrol.config.control.ButtonConfig;
import com.dalrovia.droidcontrol.config.control.ControlConfig;
import com.dalrovia.droidcontrol.config.control.ControlType;
import com.dalrovia.droidcontrol.config.editor.i18n.Enums;
import com.dalrovia.droidcontrol.config.editor.i18n.Messages;

import org.eclipse.e4.core.contexts.IEclipseContext;

/**
 * Wizard to create a new button
 * 
 */
public final class NewButtonWizard extends ConfigWizard {

	/**
	 * The button type
	 * 
	 */
	enum ButtonType {
		/**
		 * STANDARD and ADVANCED use address pages; OPEN_APP and OPEN_PAGE use their own event
		 * pages.
		 */
		STANDARD, ADVANCED, OPEN_APP, OPEN_PAGE
	}

	/**
	 * The page to select the button up address
	 */
	final SkippablePage buttonUpPage;

	/**
	 * The page to select the button down address
	 */
	final SkippablePage buttonDownPage;

	/**
	 * The page to configure the open app event
	 */
	final EventSequencePage openAppPage;

	/**
	 * The page to configure the open page event
	 */
	final NavigatePage openPage;

	/**
	 * The currently selected button type
	 */
	private ButtonType buttonType = ButtonType.STANDARD;


	/**
	 * Create a new wizard to add a new button
	 * 
	 * @param eclipseContext
	 *            The eclipse context
	 * @param initProfile
	 *            The currently selected profile to use as a default
	 */
	public NewButtonWizard(IEclipseContext eclipseContext, Profile initProfile) {
		super(eclipseContext, true, Enums.getName(ControlType.BUTTON));

		// Create all pages
		ButtonTypePage buttonTypePage = new ButtonTypePage(eclipseContext, observables);
		addPage(buttonTypePage);

		// mainPage already exists from the super constructor and is passed in here.
		this.buttonUpPage = new SkippablePage(eclipseContext, observables, mainPage, initProfile,
			String.format(Messages.NewButtonWizard_TitleButtonUpPageFormatString, 2), Messages.NewButtonWizard_MessageButtonAddressPage);
		this.buttonDownPage = new SkippablePage(eclipseContext, observables, buttonUpPage, initProfile, 
			Messages.NewButtonWizard_TitleButtonDownPage, Messages.NewButtonWizard_MessageButtonDownPage);
		// The down page is added before the up page, so in advanced mode it comes first.
		addPage(buttonDownPage);
		addPage(buttonUpPage);

		openAppPage = new EventSequencePage(eclipseContext, observables, Messages.NewButtonWizard_TitleOpenAppPage,
			Messages.NewButtonWizard_MessageOpenAppPage);
		addPage(openAppPage);

		openPage = new NavigatePage(eclipseContext, observables, initProfile, Messages.NewButtonWizard_TitleOpenPagePage,
			Messages.NewButtonWizard_MessageOpenPagePage);
		addPage(openPage);

		// Step 3 is the default, for the single-address types.
		mainPage.setStep(3);
		addPage(mainPage);
	}

	public final void setButtonType(ButtonType buttonType) {
		this.buttonType = buttonType;
		// Only ADVANCED shows the down page; OPEN_APP and OPEN_PAGE skip both address pages.
		boolean isAdvanced = buttonType == ButtonType.ADVANCED;
		boolean hasAddresses = buttonType == ButtonType.STANDARD || buttonType == ButtonType.ADVANCED;

		// Skip pages depending on which button type was selected
		buttonDownPage.setSkipped(!isAdvanced);
		buttonUpPage.setSkipped(!hasAddresses);
		// Titles and step are changed only for ADVANCED, so choosing ADVANCED and then another
		// type keeps the step 4 numbering.
		if (isAdvanced) {
			buttonUpPage.setTitle(String.format(Messages.NewButtonWizard_TitleButtonUpPageFormatString, 3));
			mainPage.setStep(4);
		}

		// Update the state of all affected pages
		for (AbstractWizardPage page : new AbstractWizardPage[] { buttonDownPage, buttonUpPage, mainPage }) {
			page.updatePageState();
		}
	}

	/**
	 * @see com.dalrovia.droidcontrol.config.editor.wizards.ConfigWizard#buildConfig()
	 */
	@Override
	protected final ControlConfig buildConfig() {
		// Get pressed and released sequence
		EventSequence pressed = null;
		// pressed stays null for every type except ADVANCED.
		EventSequence released;
		switch (buttonType) {
		// ADVANCED falls through on purpose, so it also takes the released sequence from the up
		// page.
		case ADVANCED:
			pressed = buttonDownPage.getExpressionSequence().getSequence();
			//$FALL-THROUGH$
		case STANDARD:
			released = buttonUpPage.getExpressionSequence().getSequence();
			break;
		case OPEN_APP:
			released = openAppPage.getEventSequence();
			break;
		case OPEN_PAGE:
			released = openPage.getEventSequence();
			break;
		default:
			// Reached only if a new ButtonType is added without a case here.
			throw new IllegalStateException("Uhandled button type: " + buttonType); //$NON-NLS-1$
		}

		// Collect the remaining data
		LocalizedString label = mainPage.buildResult().getConfig();

		// And finally create the config
		ButtonConfig config = new ButtonConfig(this.label, label, released, pressed);

		return config;

	}

}
