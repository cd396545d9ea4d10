/*
 * Switch wizard page that offers a single-switch and a multi-switch option, with single
 * preselected, and picks the following page from that choice.
 */
package com.dalrovia.droidcontrol.config.editor.wizards;

import com.dalrovia.droidcontrol.config.editor.i18n.Messages;

import org.eclipse.core.databinding.ObservablesManager;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

/**
 * Page for selecting between one or more switches.
 */
public final class SwitchTypePage extends RadioGroupPage {

    /** The radio button for a single switch. */
    private Button singleSwitchButton;

    /**
     * Constructor.
     *
     * @param context the E4 context
     * @param observables databinding observable manager
     */
    public SwitchTypePage(IEclipseContext context, ObservablesManager observables) {
        super(context, observables, Messages.SwitchTypePage_Title);
        setTitle(Messages.SwitchTypePage_Title);
        setMessage(Messages.SwitchTypePage_Message);
    }

    @Override
    protected final void createContents(Composite content) {
        // In a one-column grid each option's button, description and filler land on rows of their
        // own.
        Composite radiogroup = controlFactory.createGridContainer(content, 1);
        singleSwitchButton = createRadioButton(radiogroup, Messages.SwitchTypePage_RadioButtonSingleSwitch, Messages.SwitchTypePage_LabelSingleSwitch);
        // The multi-switch button needs no field, since getNextPage reads only the single-switch
        // button.
        createRadioButton(radiogroup, Messages.SwitchTypePage_RadioButtonMultiSwitch, Messages.SwitchTypePage_LabelMultiSwitch);

        // Preselecting the single switch lets the page move on without the user touching the
        // options.
        singleSwitchButton.setSelection(true);
    }

    @Override
    public final IWizardPage getNextPage() {
        // singleSwitchButton is set in createContents, so this must not run before the page's
        // controls exist.
        boolean singleSwitch = singleSwitchButton.getSelection();
        SwitchWizard wizard = (SwitchWizard) getWizard();
        // JFace also calls getNextPage when it updates the wizard buttons, so the wizard's flag
        // follows the current choice at each such call, not only when Next is pressed.
        wizard.setMulti(singleSwitch);

        // A selected single-switch button leads to switchPage; otherwise the wizard moves to
        // writeAddressPage.
        return singleSwitch ? wizard.switchPage : wizard.writeAddressPage;
    }
}
