/*
 * Chains the local SIP page, the peer SIP page and the inherited main page, in that order. When
 * the wizard completes, buildConfig combines their results into a SipCallConfig, with the main
 * page supplying the localized name.
 */
package com.dalrovia.droidcontrol.config.editor.wizards;

import com.dalrovia.droidcontrol.config.LocalizedString;
import com.dalrovia.droidcontrol.config.SipProfileConfig;
import com.dalrovia.droidcontrol.config.control.ControlConfig;
import com.dalrovia.droidcontrol.config.control.ControlType;
import com.dalrovia.droidcontrol.config.control.SipCallConfig;
import com.dalrovia.droidcontrol.config.editor.i18n.Enums;

import org.eclipse.e4.core.contexts.IEclipseContext;

/**
 * Wizard for creating a SIP call control.
 */
public final class SipCallWizard extends ConfigWizard {
    private final LocalSipPage localPage;
    private final PeerSipPage peerPage;

    public SipCallWizard(IEclipseContext context) {
        super(context, true, Enums.getName(ControlType.SIP_CALL));

        localPage = new LocalSipPage(context, observables);
        addPage(localPage);

        peerPage = new PeerSipPage(context, observables);
        addPage(peerPage);

        // The main page comes after the two SIP pages, so it is numbered as the third step.
        mainPage.setStep(3);
        addPage(mainPage);
    }

    @Override
    protected ControlConfig buildConfig() {
        final SipProfileConfig local = localPage.toProfileConfig();
        final SipProfileConfig peer = peerPage.toProfileConfig();
        final LocalizedString name = mainPage.buildResult().getConfig();
        // Passes the inherited label, the name and both profiles; the last argument is always an
        // empty string.
        return new SipCallConfig(label, name, local, peer, "");
    }
}
