/*
 * Offers the new-button wizard's choice of button kind as four radio buttons with descriptions,
 * and turns that choice into navigation. createContents builds the buttons and preselects the
 * standard one, and setVisible moves focus to it whenever the page is shown. getNextPage records
 * the chosen ButtonType on the owning NewButtonWizard and returns the wizard page that handles
 * that kind.
 */
package com.dalrovia.droidcontrol.config.editor.wizards;

import com.dalrovia.droidcontrol.config.editor.i18n.Messages;
import com.dalrovia.droidcontrol.config.editor.wizards.NewButtonWizard.ButtonType;

import org.eclipse.core.databinding.ObservablesManager;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

public final class ButtonTypePage extends RadioGroupPage {

	private Button standardButton;
	private Button advancedButton;
	private Button openAppButton;
	private Button openPageButton;

	public ButtonTypePage(IEclipseContext ctx, ObservablesManager observables) {
		super(ctx, observables, Messages.ButtonTypePage_Title);
		setTitle(Messages.ButtonTypePage_Title);
		setMessage(Messages.ButtonTypePage_Message);
	}

	@Override
	protected void createContents(Composite composite) {
		Composite radioGroup = controlFactory.createGridContainer(composite, 1);
		standardButton =
				createRadioButton(radioGroup, Messages.ButtonTypePage_RadioButtonStandardButton,
						Messages.ButtonTypePage_DescriptionStandardButton);
		advancedButton =
				createRadioButton(radioGroup, Messages.ButtonTypePage_RadioButtonAdvancedButton,
						Messages.ButtonTypePage_DescriptionAdvancedButton);
		openAppButton =
				createRadioButton(radioGroup, Messages.ButtonTypePage_RadioButtonOpenApp,
						Messages.ButtonTypePage_DescriptionOpenApp);
		openPageButton =
				createRadioButton(radioGroup, Messages.ButtonTypePage_RadioButtonOpenPage,
						Messages.ButtonTypePage_DescriptionOpenPage);
		// Preselecting one choice means getNextPage finds a selection even if the user never
		// clicks; with nothing selected it would throw.
		standardButton.setSelection(true);
	}

	@Override
	public void setVisible(boolean visible) {
		super.setVisible(visible);
		// set focus to first radio button if visible
		if (visible) {
			standardButton.setFocus();
		}
	}

	@Override
	public IWizardPage getNextPage() {
		// The cast requires a NewButtonWizard as host. The type is stored each time the next page
		// is asked for, so it follows the latest selection: standard leads to buttonUpPage,
		// advanced to buttonDownPage, open app to openAppPage and open page to openPage.
		NewButtonWizard w = (NewButtonWizard) getWizard();
		if (standardButton.getSelection()) {
			w.setButtonType(ButtonType.STANDARD);
			return w.buttonUpPage;
		} else if (advancedButton.getSelection()) {
			w.setButtonType(ButtonType.ADVANCED);
			return w.buttonDownPage;
		} else if (openAppButton.getSelection()) {
			w.setButtonType(ButtonType.OPEN_APP);
			return w.openAppPage;
		} else if (openPageButton.getSelection()) {
			w.setButtonType(ButtonType.OPEN_PAGE);
			return w.openPage;
		} else {
			throw new IllegalStateException("No button type selected");
		}
	}
}
