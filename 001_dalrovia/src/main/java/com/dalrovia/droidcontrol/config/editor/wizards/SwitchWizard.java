/*
 * Builds a switch control along one of two routes, chosen by the multi flag. With multi set, the
 * switch page supplies both the sequence and the activation expression. Otherwise the write
 * address page supplies the sequence and the read address page supplies the activation. setMulti
 * refreshes the state of the pages that depend on the route, showNextPage jumps from the switch
 * page straight to the summary, and buildConfig reads the pages the flag selects.
 */
package com.dalrovia.droidcontrol.config.editor.wizards;

import com.dalrovia.droidcontrol.config.EventSequence;
import com.dalrovia.droidcontrol.config.LocalizedString;
import com.dalrovia.droidcontrol.config.Profile;
import com.dalrovia.droidcontrol.config.control.ControlConfig;
import com.dalrovia.droidcontrol.config.control.ControlType;
import com.dalrovia.droidcontrol.config.control.SwitchConfig;
import com.dalrovia.droidcontrol.config.editor.i18n.Enums;
import com.dalrovia.droidcontrol.config.editor.i18n.Messages;
import com.dalrovia.droidcontrol.config.editor.wizards.bindings.ExpressionSequence;
import com.dalrovia.droidcontrol.config.expr.Expression;

import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.jface.wizard.IWizardPage;

public final class SwitchWizard extends ConfigWizard {
    /**
     * Starts false, so until setMulti is called buildConfig uses the write and read address pages.
     */
    private boolean multi;

    final SwitchPage switchPage;
    final MultiSwitchAddressPage writeAddressPage;
    final MultiSwitchReadAddressPage readAddressPage;
    /**
     * Field initialisers run after the superclass constructor returns, so this captures the
     * mainPage that constructor left; the summary is that same page object.
     */
    final ControlLabelPage summaryPage = mainPage;
    private final SwitchTypePage typePage;

    public SwitchWizard(IEclipseContext context, Profile profile) {
        super(context, true, Enums.getName(ControlType.SWITCH));

        typePage = new SwitchTypePage(context, observables);
        addPage(typePage);

        switchPage = new SwitchPage(context, observables, profile, String.format(Messages.SwitchPage_Title, 2));
        addPage(switchPage);

        writeAddressPage = new MultiSwitchAddressPage(context, observables, Messages.NewSwitchWizard_MessageWriteAddressPage, profile);
        addPage(writeAddressPage);

        readAddressPage = new MultiSwitchReadAddressPage(context, observables, Messages.NewSwitchWizard_MessageReadAddressPage, profile);
        addPage(readAddressPage);

        // On the path type page, switch page, summary, the summary is the third step.
        summaryPage.setStep(3);
        addPage(summaryPage);
    }

    public boolean isMulti() {
        return multi;
    }

    public void setMulti(boolean multi) {
        this.multi = multi;

        // Each of these four pages re-evaluates its state after the flag changes; the type page is
        // not refreshed.
        for (AbstractWizardPage page : new AbstractWizardPage[] {
                switchPage, writeAddressPage, readAddressPage, summaryPage })
            page.updatePageState();
    }

    @Override
    public void showNextPage(IWizardPage page) {
        // From the switch page, the write and read address pages are skipped; every other page
        // follows the inherited navigation.
        if (page == switchPage) {
            getContainer().showPage(summaryPage);
        } else {
            super.showNextPage(page);
        }
    }

    @Override
    protected ControlConfig buildConfig() {
        final LocalizedString description = summaryPage.buildResult().getConfig();

        EventSequence sequence;
        Expression activation;

        // The route is chosen by the flag alone, regardless of which pages the user actually
        // visited.
        if (multi) {
            ExpressionSequence event = switchPage.getResult();
            sequence = event.getSequence();
            activation = event.getExpression();
        } else {
            sequence = writeAddressPage.buildResult().getSequence();
            activation = readAddressPage.getCondition().getExpression();
        }

        return new SwitchConfig(label, description, sequence, activation);
    }

}
