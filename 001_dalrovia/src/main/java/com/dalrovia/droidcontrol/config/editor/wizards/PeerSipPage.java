/*
 * Collects the peer's SIP username and domain on one wizard page and converts them into a
 * SipProfileConfig. The two WritableValue models are registered with the shared ObservablesManager
 * in the constructor, bound to text fields in createContents, and read back by toProfileConfig.
 */
package com.dalrovia.droidcontrol.config.editor.wizards;

import com.dalrovia.droidcontrol.config.SipProfileConfig;
import com.dalrovia.droidcontrol.config.editor.i18n.Messages;
import com.dalrovia.droidcontrol.config.editor.validation.HostValidator;

import org.eclipse.core.databinding.ObservablesManager;
import org.eclipse.core.databinding.observable.value.WritableValue;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.swt.widgets.Composite;

/**
 * Wizard page for configuring the details of the call peer.
 */
final class PeerSipPage extends AbstractWizardPage {
    /**
     * Both models start null and stay null if the user never edits the field.
     */
    private final WritableValue<String> username = new WritableValue<>();
    private final WritableValue<String> sipDomain = new WritableValue<>();

    public PeerSipPage(IEclipseContext context, ObservablesManager observables) {
        super(context, observables, Messages.NewSipCallWizard_TitlePeerSipPage);

        setTitle(Messages.NewSipCallWizard_TitlePeerSipPage);
        setMessage(Messages.NewSipCallWizard_MessagePeerSipPage);

        observables.addObservable(username);
        observables.addObservable(sipDomain);
    }

    /**
     * Unlike the local page, neither field is pushed to the model when created, the username has
     * no validator, and the domain's HostValidator is built with true instead of false.
     */
    @Override
    protected void createContents(Composite parent) {
        // Username:
        controlFactory.createTextField(parent, Messages.Common_ConnectionUsername,
            Messages.SipCallDetailsEditor_ToolTipLocalUsername, username);

        // SIP domain:
        controlFactory.createTextField(parent,
            Messages.SipCallDetailsEditor_LabelSipDomain,
            Messages.SipCallDetailsEditor_ToolTipLocalSipDomain, sipDomain,
            new HostValidator(true));
    }

    /**
     * Converts the edited data to a new SIP call profile object.
     */
    public SipProfileConfig toProfileConfig() {
        final String uname = username.getValue();
        final String domain = sipDomain.getValue();
        // Uses the two-argument constructor, so no port, credentials, protocol or proxy are set on
        // the peer profile here.
        return new SipProfileConfig(uname, domain);
    }
}
