package com.dalrovia.droidcontrol.config.editor.wizards;

import com.dalrovia.droidcontrol.config.Address;
import com.dalrovia.droidcontrol.config.EventSequence;
import com.dalrovia.droidcontrol.config.LocalizedString;
import com.dalrovia.droidcontrol.config.Profile;
import com.dalrovia.droidcontrol.config.control.ControlConfig;
import com.dalrovia.droidcontrol.config.control.ControlType;
import com.dalrovia.droidcontrol.config.control.RgbConfig;
import com.dalrovia.droidcontrol.config.editor.i18n.Enums;
import com.dalrovia.droidcontrol.config.editor.i18n.Messages;
import com.dalrovia.droidcontrol.config.editor.wizards.bindings.ExpressionSequence;

import org.eclipse.e4.core.contexts.IEclipseContext;

/**
 * Wizard for creating an RGB control: one address page per colour channel, the switch address and
 * the label.
 */
public final class RgbWizard extends ConfigWizard {
    /**
     * Kept as fields because buildConfig and updateTitles read the pages after construction.
     */
    private final ColorAddressPage redPage;
    private final ColorAddressPage greenPage;
    private final ColorAddressPage bluePage;
    private final SwitchPage switchPage;

    public RgbWizard(IEclipseContext context, Profile profile) {
        super(context, true, Enums.getName(ControlType.RGB));

        redPage = new ColorAddressPage(this, context, observables, Messages.NewRgbWizard_RedAddressTitle,
            Messages.NewRgbWizard_RedAddressMessage, RgbConfig.RED, profile);
        addPage(redPage);

        greenPage = new ColorAddressPage(this, context, observables, Messages.NewRgbWizard_GreenAddressTitle,
            Messages.NewRgbWizard_GreenAddressMessage, RgbConfig.GREEN, profile);
        addPage(greenPage);

        bluePage = new ColorAddressPage(this, context, observables, Messages.NewRgbWizard_BlueAddressTitle,
            Messages.NewRgbWizard_BlueAddressMessage, RgbConfig.BLUE, profile);
        addPage(bluePage);

        switchPage = new SwitchPage(context, observables, profile, Messages.NewRgbWizard_SwitchAddressTitle);
        addPage(switchPage);

        // The label page comes after the three colour pages and the switch page.
        mainPage.setStep(5);
        addPage(mainPage);
    }

    /**
     * Names the address chosen on each colour page in the title of the page after it, as the
     * blinds and slider switch wizards do, so the channels picked so far stay in view.
     */
    final void updateTitles() {
        // Example: if red's address is named "Kitchen R", the green page is titled with its base
        // title followed by " (Kitchen R)".
        updateTitle(greenPage, Messages.NewRgbWizard_GreenAddressTitle, redPage);
        updateTitle(bluePage, Messages.NewRgbWizard_BlueAddressTitle, greenPage);
        updateTitle(switchPage, Messages.NewRgbWizard_SwitchAddressTitle, bluePage);
    }

    private static void updateTitle(AddressSelectionPage2 page, String title, ColorAddressPage previousPage) {
        final Address address = previousPage.getSelectedAddress();
        // Without a selection the previous title stays.
        if (address != null) {
            // Built from the base title on every call, so repeated calls never add a second
            // suffix.
            page.setTitle(title + " (" + address.getName() + ")"); //$NON-NLS-1$ //$NON-NLS-2$
        }
    }

    @Override
    protected ControlConfig buildConfig() {
        final LocalizedString text = mainPage.buildResult().getConfig();
        // Each colour result carries the expression for its channel and the sequence writing it;
        // both go into the config.
        final ExpressionSequence red = redPage.buildResult();
        final ExpressionSequence green = greenPage.buildResult();
        final ExpressionSequence blue = bluePage.buildResult();
        // The switch result supplies the separate switch sequence and switch expression of the
        // config.
        final ExpressionSequence switchResult = switchPage.getResult();

        // One sequence writes all three channels.
        final EventSequence rgbSequence = EventSequence.merge(red.getSequence(), green.getSequence(),
            blue.getSequence());
        // 200 is passed as a fixed send interval, as in the slider wizards; colour indicator and
        // presets are shown, as the profile parser assumes when they are not stored.
        return new RgbConfig(label, text, rgbSequence,
            red.getExpression(), green.getExpression(), blue.getExpression(),
            200, switchResult.getSequence(), switchResult.getExpression(),
            true, true);
    }
}
