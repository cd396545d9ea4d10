/*
 * Builds a snapper control from a snapper page followed by a slider symbols page that replaces the
 * inherited main page. buildConfig splits the snapper result into button and release sequences. It
 * combines them with the image name and symbols from the symbols page into a SnapperConfig.
 */
package com.dalrovia.droidcontrol.config.editor.wizards;

import com.dalrovia.droidcontrol.config.EventSequence;
import com.dalrovia.droidcontrol.config.LocalizedString;
import com.dalrovia.droidcontrol.config.Profile;
import com.dalrovia.droidcontrol.config.control.ControlConfig;
import com.dalrovia.droidcontrol.config.control.ControlType;
import com.dalrovia.droidcontrol.config.control.SliderSymbols;
import com.dalrovia.droidcontrol.config.control.SnapperConfig;
import com.dalrovia.droidcontrol.config.editor.i18n.Enums;
import com.dalrovia.droidcontrol.config.editor.i18n.Messages;
import com.dalrovia.droidcontrol.config.editor.wizards.bindings.SequencePair;
import com.dalrovia.droidcontrol.config.editor.wizards.bindings.SliderBinding;

import org.eclipse.e4.core.contexts.IEclipseContext;

/**
 * Wizard for creating a snapper control.
 */
public final class SnapperWizard extends ConfigWizard {
    private final SnapperWizardPage snapperPage;

    public SnapperWizard(IEclipseContext context, Profile profile) {
        super(context, true, Enums.getName(ControlType.SNAPPER));

        snapperPage = new SnapperWizardPage(context, observables, profile, Messages.NewSnapperWizard_TitleSnapperPage);
        addPage(snapperPage);

        // Replace the default main page with a slider symbols page:
        String ctype = Enums.getName(ControlType.SNAPPER);
        // Step 2 because the symbols page is the second page; the formatted title is then
        // formatted again with the control type name.
        final String mainTitle = String.format(Messages.ControlLabelPage_TitleStepNAdditionalDetails,
            2);
        // SIGN is the initial symbol set here, matching the plain slider wizard rather than the
        // switch variants.
        mainPage = new SliderSymbolsWizardPage(context, observables,
            String.format(mainTitle, ctype), ctype, SliderSymbols.SIGN);
        addPage(mainPage);
    }

    @Override
    protected ControlConfig buildConfig() {
        // Both sequences come from a single buildResult call, so they reflect the same snapper
        // page state.
        final SequencePair snapperResult = snapperPage.buildResult();
        final EventSequence buttonSequence = snapperResult.getFirstSequence();
        final EventSequence releaseSequence = snapperResult.getSecondSequence();
        final SliderBinding sliderBinding =
            ((SliderSymbolsWizardPage) mainPage).getSliderBinding();
        final LocalizedString imageName = sliderBinding.getConfig();
        final SliderSymbols symbols = sliderBinding.getSymbols();
        // Passes the literal 200 like the other slider and snapper wizards; no condition
        // expression is involved.
        return new SnapperConfig(label, imageName, symbols, buttonSequence, releaseSequence, 200);
    }
}
