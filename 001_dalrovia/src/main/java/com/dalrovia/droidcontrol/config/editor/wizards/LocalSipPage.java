/*
 * Collects the local SIP account details on one wizard page and turns them into a
 * SipProfileConfig. Each field is a WritableValue registered with the shared ObservablesManager in
 * the constructor. createContents binds the values to text, password, spinner and combo controls,
 * and toProfileConfig reads them back when the wizard builds its result. createContents has to run
 * before toProfileConfig so that the protocol default is set; the port already starts at 5060.
 */
package com.dalrovia.droidcontrol.config.editor.wizards;

import com.dalrovia.droidcontrol.config.SipProfileConfig;
import com.dalrovia.droidcontrol.config.editor.i18n.Messages;
import com.dalrovia.droidcontrol.config.editor.validation.HostValidator;
import com.dalrovia.droidcontrol.config.editor.validation.NonEmptyValidator;

import org.eclipse.core.databinding.Binding;
import org.eclipse.core.databinding.ObservablesManager;
import org.eclipse.core.databinding.observable.value.WritableValue;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

/**
 * Wizard page for selecting the local SIP profile details (self).
 */
final class LocalSipPage extends AbstractWizardPage {
    /**
     * One observable model per field. The port model starts at 5060; every other model starts out
     * null until its control or a default sets it.
     */
    private final WritableValue<String> username = new WritableValue<>();
    private final WritableValue<String> sipDomain = new WritableValue<>();
    private final WritableValue<String> authUsername = new WritableValue<>();
    private final WritableValue<String> password = new WritableValue<>();
    private final WritableValue<Integer> port = new WritableValue<>(5060, Integer.class);
    private final WritableValue<SipProfileConfig.Protocol> protocol = new WritableValue<>();
    private final WritableValue<String> proxyAddress = new WritableValue<>();

    public LocalSipPage(IEclipseContext context, ObservablesManager observables) {
        super(context, observables, Messages.NewSipCallWizard_TitleLocalSipPage);

        setTitle(Messages.NewSipCallWizard_TitleLocalSipPage);
        setMessage(Messages.NewSipCallWizard_MessageLocalSipPage);

        // Registering the models with the shared manager ties their disposal to that manager
        // rather than to this page.
        observables.addObservable(username);
        observables.addObservable(sipDomain);
        observables.addObservable(authUsername);
        observables.addObservable(password);
        observables.addObservable(port);
        observables.addObservable(protocol);
        observables.addObservable(proxyAddress);
    }

    /**
     * Builds the controls in display order. Username, SIP domain and password are pushed to the
     * model right after creation, so their validators are applied to the initial content at once
     * rather than only after the first edit. Authentication username, port, protocol and proxy get
     * no such push.
     */
    @Override
    protected void createContents(Composite parent) {
        // Username:
        pushToModel(controlFactory.createTextField(parent, Messages.Common_ConnectionUsername,
            Messages.SipCallDetailsEditor_ToolTipLocalUsername, username, new NonEmptyValidator(
                Messages.SipCallDetailsEditor_ErrorNoUsername)));

        // SIP domain:
        pushToModel(controlFactory.createTextField(parent, Messages.SipCallDetailsEditor_LabelSipDomain,
            Messages.SipCallDetailsEditor_ToolTipLocalSipDomain, sipDomain, new HostValidator(false)));

        // Authentication username:
        controlFactory.createTextField(parent,
            Messages.SipCallDetailsEditor_LabelAuthenticationUsername,
            Messages.SipCallDetailsEditor_ToolTipLocalAuthUsername, authUsername);

        // Password:
        pushToModel(controlFactory.createPasswordField(parent, Messages.Common_ConnectionPassword,
            Messages.SipCallDetailsEditor_ToolTipLocalPassword, password, new NonEmptyValidator(
                Messages.SipCallDetailsEditor_ErrorNoPassword)));

        // Port:
        controlFactory.createSpinner(parent, Messages.Common_ConnectionPort,
            Messages.SipCallDetailsEditor_ToolTipLocalPort, port, 1000, 65535);
        // Sets 5060 again after the spinner is bound with the range 1000 to 65535, so the control
        // shows that default.
        port.setValue(5060);

        // Protocol:
        controlFactory.createEnumCombo(parent, Messages.Common_ConnectionProtocol,
                Messages.SipCallDetailsEditor_ToolTipLocalProtocol,
                SipProfileConfig.Protocol.class, protocol);
        // UDP is chosen once the combo is bound; without this line protocol would stay null and
        // reach the profile as null.
        protocol.setValue(SipProfileConfig.Protocol.UDP);

        // Proxy address:
        controlFactory.createTextField(
            parent, Messages.SipCallDetailsEditor_LabelProxyAddress,
            Messages.SipCallDetailsEditor_ToolTipProxyAddress, proxyAddress, new HostValidator(true));
    }

    /**
     * Forces an update of the underlying model with the current value of the control.
     */
    private static void pushToModel(Text control) {
        // Precondition: the control must carry its Binding under the data key "binding".
        // updateTargetToModel then copies the control's current text through the binding's
        // validator into the model.
        final Binding binding = (Binding) control.getData("binding");
        binding.updateTargetToModel();
    }

    /**
     * Converts the page's properties to a new SIP profile.
     */
    public SipProfileConfig toProfileConfig() {
        final String uname = username.getValue();
        final String domain = sipDomain.getValue();
        final String authuser = authUsername.getValue();
        final String pw = password.getValue();
        // Unboxing to int needs a non-null port. The value starts at 5060, and the spinner bound
        // in createContents limits it to the range 1000 to 65535.
        final int p = port.getValue();
        final SipProfileConfig.Protocol proto = protocol.getValue();
        final String proxy = proxyAddress.getValue();

        // Username, domain and port go to the constructor. The remaining values, which may still
        // be null if never edited, are applied through setters.
        final SipProfileConfig result = new SipProfileConfig(uname, domain, p);
        result.setAuthUserName(authuser);
        result.setPassword(pw);
        result.setProtocol(proto);
        result.setProxyAddress(proxy);
        return result;
    }
}
