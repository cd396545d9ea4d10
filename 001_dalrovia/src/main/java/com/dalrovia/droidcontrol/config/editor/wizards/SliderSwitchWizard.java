/*
 * Builds a slider switch control from three pages: a slider address page, a switch address page,
 * and a slider symbols page that replaces the inherited main page. A SliderValueListener copies
 * changes of the slider page's text value into the switch page's text value. getNextPage retitles
 * the switch page with the chosen slider address during navigation. buildConfig gathers the slider
 * and switch sequences and conditions, together with the symbol binding, into a
 * SliderSwitchConfig.
 */
package com.dalrovia.droidcontrol.config.editor.wizards;

import com.dalrovia.droidcontrol.config.Address;
import com.dalrovia.droidcontrol.config.EventSequence;
import com.dalrovia.droidcontrol.config.LocalizedString;
import com.dalrovia.droidcontrol.config.Profile;
import com.dalrovia.droidcontrol.config.control.ControlConfig;
import com.dalrovia.droidcontrol.config.control.ControlType;
import com.dalrovia.droidcontrol.config.control.SliderSwitchConfig;
import com.dalrovia.droidcontrol.config.control.SliderSymbols;
import com.dalrovia.droidcontrol.config.editor.i18n.Enums;
import com.dalrovia.droidcontrol.config.editor.i18n.Messages;
import com.dalrovia.droidcontrol.config.editor.wizards.bindings.ExpressionSequence;
import com.dalrovia.droidcontrol.config.editor.wizards.bindings.SliderBinding;
import com.dalrovia.droidcontrol.config.expr.Expression;

import org.eclipse.core.databinding.observable.value.WritableValue;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.jface.wizard.IWizardPage;

/**
 * Wizard for creating a slider switch control.
 */
public final class SliderSwitchWizard extends ConfigWizard {
    private final SliderWizardPage sliderPage;
    private final SwitchPage switchPage;

    public SliderSwitchWizard(IEclipseContext context, Profile profile) {
        super(context, true, Enums.getName(ControlType.SLIDER_SWITCH));

        sliderPage = new SliderWizardPage(context, observables, profile, Messages.NewSliderSwitchWizard_TitleValueAddress);
        addPage(sliderPage);

        switchPage = new SwitchPage(context, observables, profile, Messages.NewSliderSwitchWizard_TitleSwitchAddress);
        addPage(switchPage);

        // Replace the default main page with a slider symbols page:
        mainPage = new SliderSymbolsWizardPage(context, observables,
            String.format(Messages.ControlLabelPage_TitleStepNAdditionalDetails, 3),
            Enums.getName(ControlType.SLIDER_SWITCH), SliderSymbols.LIGHT);
        // The replacement page is added last, after the slider and switch pages, and its title is
        // the step template filled with 3; it starts with the LIGHT symbols.
        addPage(mainPage);

        // Mirror the slider page's value to the switch page:
        final WritableValue<String> mainPageModel = sliderPage.getTextValue();
        final WritableValue<String> switchPageModel = switchPage.getTextValue();
        // Only changes made after registration are mirrored; the switch page is not seeded with
        // the value the slider page holds at this point.
        mainPageModel.addValueChangeListener(new SliderValueListener(switchPageModel));

        // Control flow:
        linkPages(sliderPage, switchPage);
    }

    @Override
    public IWizardPage getNextPage(IWizardPage page) {
        // Runs on every navigation request, whichever page is current, so the switch title follows
        // the latest slider selection; with no address selected the previous title stays. For an
        // address named Hall, the title becomes the switch title, then " (", the slider label,
        // "Hall" and ")".
        final Address mainAddress = sliderPage.getSelectedAddress();
        if (mainAddress != null) {
            switchPage.setTitle(Messages.NewSliderSwitchWizard_TitleSwitchAddress +
                    " (" + Messages.NewSliderSwitchWizard_LabelSlider + mainAddress.getName() + ")");
        }
        return super.getNextPage(page);
    }

    @Override
    public ControlConfig buildConfig() {
        // The cast holds because the constructor replaced mainPage with a SliderSymbolsWizardPage.
        final SliderBinding sliderBinding =
            ((SliderSymbolsWizardPage) mainPage).getSliderBinding();
        final ExpressionSequence sliderResult = sliderPage.buildResult();
        final ExpressionSequence switchResult = switchPage.getResult();

        final LocalizedString imageName = sliderBinding.getConfig();
        final SliderSymbols symbols = sliderBinding.getSymbols();
        final EventSequence sliderSequence = sliderResult.getSequence();
        final Expression sliderCondition = sliderResult.getExpression();
        final EventSequence switchSequence = switchResult.getSequence();
        final Expression switchCondition = switchResult.getExpression();
        // The slider part comes first (sequence, then condition), then the literal 200, then the
        // switch sequence and condition.
        return new SliderSwitchConfig(label, imageName, symbols, sliderSequence,
            sliderCondition, 200, switchSequence, switchCondition);
    }
}
