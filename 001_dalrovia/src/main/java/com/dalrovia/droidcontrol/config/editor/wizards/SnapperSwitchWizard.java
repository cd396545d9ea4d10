/*
 * Builds a snapper switch control from a snapper page, a switch address page and a slider symbols
 * page, in that order; the symbols page replaces the inherited main page. A SnapperValueListener
 * copies changes of the snapper page's text value into the switch page's text value. getNextPage
 * retitles the switch page with the chosen snapper address. buildConfig splits the snapper result
 * into button and release sequences and combines them with the switch sequence and condition into
 * a SnapperSwitchConfig.
 */
package com.dalrovia.droidcontrol.config.editor.wizards;

import com.dalrovia.droidcontrol.config.Address;
import com.dalrovia.droidcontrol.config.EventSequence;
import com.dalrovia.droidcontrol.config.LocalizedString;
import com.dalrovia.droidcontrol.config.Profile;
import com.dalrovia.droidcontrol.config.control.ControlConfig;
import com.dalrovia.droidcontrol.config.control.ControlType;
import com.dalrovia.droidcontrol.config.control.SliderSymbols;
import com.dalrovia.droidcontrol.config.control.SnapperSwitchConfig;
import com.dalrovia.droidcontrol.config.editor.i18n.Enums;
import com.dalrovia.droidcontrol.config.editor.i18n.Messages;
import com.dalrovia.droidcontrol.config.editor.wizards.bindings.ExpressionSequence;
import com.dalrovia.droidcontrol.config.editor.wizards.bindings.SequencePair;
import com.dalrovia.droidcontrol.config.editor.wizards.bindings.SliderBinding;
import com.dalrovia.droidcontrol.config.expr.Expression;

import org.eclipse.core.databinding.observable.value.WritableValue;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.jface.wizard.IWizardPage;

/**
 * Wizard for creating a snapper switch control.
 */
public final class SnapperSwitchWizard extends ConfigWizard {
    private final SnapperWizardPage snapperPage;
    private final SwitchPage switchPage;

    public SnapperSwitchWizard(IEclipseContext context, Profile profile) {
        super(context, true, Enums.getName(ControlType.SNAPPER_SWITCH));

        snapperPage = new SnapperWizardPage(context, observables, profile, Messages.NewSnapperWizard_TitleSnapperPage);
        addPage(snapperPage);

        // The switch page reuses the slider switch title; getNextPage later appends the snapper
        // address to it.
        switchPage = new SwitchPage(context, observables, profile, Messages.NewSliderSwitchWizard_TitleSwitchAddress);
        addPage(switchPage);

        // Replace the default main page with a slider symbols page:
        String ctype = Enums.getName(ControlType.SNAPPER_SWITCH);
        // Step 3 because the symbols page follows the snapper and switch pages; the result is then
        // formatted a second time with the control type name.
        final String mainTitle = String.format(Messages.ControlLabelPage_TitleStepNAdditionalDetails,
            3);
        // The symbols page starts with the LIGHT set, as in the slider switch wizard.
        mainPage = new SliderSymbolsWizardPage(context, observables,
            String.format(mainTitle, ctype), ctype, SliderSymbols.LIGHT);
        addPage(mainPage);

        // Mirror the snapper page's value to the switch page:
        final WritableValue<String> mainPageModel = snapperPage.getTextValue();
        final WritableValue<String> switchPageModel = switchPage.getTextValue();
        // Only changes made after registration are mirrored; the switch page is not seeded with
        // the value the snapper page holds now.
        mainPageModel.addValueChangeListener(new SnapperValueListener(switchPageModel));

        // Control flow:
        linkPages(snapperPage, switchPage);
    }

    @Override
    protected ControlConfig buildConfig() {
        // From the pair, the first sequence is used for the button and the second for the release.
        final SequencePair snapperResult = snapperPage.buildResult();
        final EventSequence buttonSequence = snapperResult.getFirstSequence();
        final EventSequence releaseSequence = snapperResult.getSecondSequence();
        final ExpressionSequence switchResult = switchPage.getResult();
        final Expression switchCondition = switchResult.getExpression();
        final EventSequence switchSequence = switchResult.getSequence();
        final SliderBinding sliderBinding =
            ((SliderSymbolsWizardPage) mainPage).getSliderBinding();
        final LocalizedString imageName = sliderBinding.getConfig();
        final SliderSymbols symbols = sliderBinding.getSymbols();
        // Unlike SliderSwitchConfig, no condition comes from the snapper side; only the switch
        // page contributes one, after the literal 200 and its sequence.
        return new SnapperSwitchConfig(label, imageName, symbols,
            buttonSequence, releaseSequence, 200, switchSequence, switchCondition);
    }

    @Override
    public IWizardPage getNextPage(IWizardPage page) {
        // Called on each navigation request; the title is left untouched while no snapper address
        // is selected.
        final Address mainAddress = snapperPage.getSelectedAddress();
        if (mainAddress != null) {
            switchPage.setTitle(Messages.NewSliderSwitchWizard_TitleSwitchAddress +
                    " (" + Messages.NewSnapperSwitchWizard_LabelSnapper + mainAddress.getName() + ")");
        }
        return super.getNextPage(page);
    }
}
