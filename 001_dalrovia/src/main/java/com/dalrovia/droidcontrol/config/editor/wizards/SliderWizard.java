/*
 * Builds a plain slider control from a slider address page followed by a slider symbols page that
 * replaces the inherited main page. buildConfig takes the condition and event sequence from the
 * slider page and the image name and symbols from the symbols page. It passes them, with the
 * inherited label, to a SliderConfig.
 */
package com.dalrovia.droidcontrol.config.editor.wizards;

import com.dalrovia.droidcontrol.config.EventSequence;
import com.dalrovia.droidcontrol.config.LocalizedString;
import com.dalrovia.droidcontrol.config.Profile;
import com.dalrovia.droidcontrol.config.control.ControlConfig;
import com.dalrovia.droidcontrol.config.control.ControlType;
import com.dalrovia.droidcontrol.config.control.SliderConfig;
import com.dalrovia.droidcontrol.config.control.SliderSymbols;
import com.dalrovia.droidcontrol.config.editor.i18n.Enums;
import com.dalrovia.droidcontrol.config.editor.i18n.Messages;
import com.dalrovia.droidcontrol.config.editor.wizards.bindings.ExpressionSequence;
import com.dalrovia.droidcontrol.config.editor.wizards.bindings.SliderBinding;
import com.dalrovia.droidcontrol.config.expr.Expression;

import org.eclipse.e4.core.contexts.IEclipseContext;

/**
 * Wizard for creating a slider control.
 */
public final class SliderWizard extends ConfigWizard {
    private final SliderWizardPage sliderPage;

    public SliderWizard(IEclipseContext context, Profile profile) {
        super(context, true, Enums.getName(ControlType.SLIDER));

        sliderPage = new SliderWizardPage(context, observables, profile, Messages.SliderPage_Title);
        addPage(sliderPage);

        // Replace the default main page with a slider symbols page:
        String ctype = Enums.getName(ControlType.SLIDER);
        // The title is formatted twice: first the step template receives 2, then that result is
        // formatted again with the control type name as its argument.
        final String mainTitle = String.format(Messages.ControlLabelPage_TitleStepNAdditionalDetails,
            2);
        // The symbols page starts with the SIGN set, unlike the switch variants, which start with
        // LIGHT.
        mainPage = new SliderSymbolsWizardPage(context, observables,
            String.format(mainTitle, ctype), ctype, SliderSymbols.SIGN);
        addPage(mainPage);
    }

    @Override
    protected ControlConfig buildConfig() {
        // The cast relies on the constructor having set mainPage to a SliderSymbolsWizardPage.
        final SliderBinding sliderBinding =
            ((SliderSymbolsWizardPage) mainPage).getSliderBinding();
        final ExpressionSequence sliderResult = sliderPage.buildResult();
        final LocalizedString imageName = sliderBinding.getConfig();
        final SliderSymbols symbols = sliderBinding.getSymbols();
        final EventSequence sliderSequence = sliderResult.getSequence();
        final Expression sliderCondition = sliderResult.getExpression();
        // Same order as the slider part of SliderSwitchConfig, including the literal 200, but with
        // no switch data.
        return new SliderConfig(label, imageName, symbols, sliderSequence, sliderCondition, 200);
    }
}
