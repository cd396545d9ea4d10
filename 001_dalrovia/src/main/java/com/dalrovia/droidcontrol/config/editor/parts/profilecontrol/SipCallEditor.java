/*
 * Edits a SIP call control. Below the inherited label fields it shows a local SIP profile section,
 * a peer SIP profile section and a DTMF tones field. createFields builds each widget once, against
 * a detail observable of one of the master WritableValue fields. setConfig then points those
 * masters at properties of the config being shown, so the same widgets follow whichever SIP call
 * is selected without being rebuilt. Unlike the slider editors, refresh performs no validation
 * here.
 */
package com.dalrovia.droidcontrol.config.editor.parts.profilecontrol;

import com.dalrovia.droidcontrol.config.SipProfileConfig;
import com.dalrovia.droidcontrol.config.control.SipCallConfig;
import com.dalrovia.droidcontrol.config.editor.help.HelpContext;
import com.dalrovia.droidcontrol.config.editor.help.HelpContextActivator;
import com.dalrovia.droidcontrol.config.editor.i18n.Messages;
import com.dalrovia.droidcontrol.config.editor.parts.ControlFactory;
import com.dalrovia.droidcontrol.config.editor.parts.profiletab.ProfileControlsEditor;
import com.dalrovia.droidcontrol.config.editor.validation.DtmfValidator;
import com.dalrovia.droidcontrol.config.editor.validation.HostValidator;
import com.dalrovia.droidcontrol.config.editor.validation.NonEmptyValidator;
import com.dalrovia.droidcontrol.config.editor.validation.SipUsernameValidator;

import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.core.databinding.observable.value.WritableValue;
import org.eclipse.core.databinding.property.Properties;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

public class SipCallEditor extends LabelBasedDetailsEditor {

	/**
	 * Help context keyed "sipCall" under the profile controls' help context; the constructor wraps
	 * it in a HelpContextActivator for the superclass.
	 */
	private static HelpContext sipCallKind = ProfileControlsEditor.helpContext.child("sipCall");

	public SipCallEditor() {
		super(new HelpContextActivator(sipCallKind));
	}

	/*
	 * model values
	 */
	private final WritableValue<IObservableValue<String>> localUserName = new WritableValue<IObservableValue<String>>();

	/**
	 * Like every master here, this holds the observable of one config property; widgets observe
	 * its detail, so replacing the held observable in setConfig retargets them.
	 */
	private final WritableValue<IObservableValue<String>> localPassword = new WritableValue<IObservableValue<String>>();

	private final WritableValue<IObservableValue<String>> localAuthUserName = new WritableValue<IObservableValue<String>>();

	private final WritableValue<IObservableValue<String>> localSipDomain = new WritableValue<IObservableValue<String>>();

	private final WritableValue<IObservableValue<Integer>> localPort = new WritableValue<IObservableValue<Integer>>();

	private final WritableValue<IObservableValue<SipProfileConfig.Protocol>> localProtocol = new WritableValue<IObservableValue<SipProfileConfig.Protocol>>();

	private final WritableValue<IObservableValue<String>> localProxyAddress = new WritableValue<IObservableValue<String>>();

	/**
	 * The peer masters bind the same property names as the local ones ("userName", "sipDomain"),
	 * but on the peer profile object.
	 */
	private final WritableValue<IObservableValue<String>> peerUserName = new WritableValue<IObservableValue<String>>();

	private final WritableValue<IObservableValue<String>> peerSipDomain = new WritableValue<IObservableValue<String>>();

	/**
	 * DTMF tones belong to the call config itself rather than to either SIP profile.
	 */
	private final WritableValue<IObservableValue<String>> dtmfTones = new WritableValue<IObservableValue<String>>();

	@Override
	protected final void createFields(Composite parent) {
		// The inherited label fields are created first, so the SIP rows appear after them.
		super.createFields(parent);
		// A label with no text, placed before the local profile heading to set that section apart.
		ControlFactory.createLabel(parent, SWT.NONE, "", null);
		factory.createLabel(parent, Messages.SipCallDetailsEditor_LabelLocalSipProfile);
		// The local username gets SipUsernameValidator with no argument, while the authentication
		// and peer usernames pass true.
		factory.createTextField(parent, Messages.Common_ConnectionUsername, Messages.SipCallDetailsEditor_ToolTipLocalUsername,
				Properties.<String>observableValue(String.class).observeDetail(localUserName), new SipUsernameValidator());
		factory.createTextField(parent, Messages.SipCallDetailsEditor_LabelSipDomain, Messages.SipCallDetailsEditor_ToolTipLocalSipDomain,
				Properties.<String>observableValue(String.class).observeDetail(localSipDomain), new HostValidator(false));
		factory.createTextField(parent, Messages.SipCallDetailsEditor_LabelAuthenticationUsername,
				Messages.SipCallDetailsEditor_ToolTipLocalAuthUsername, Properties.<String>observableValue(String.class).observeDetail(localAuthUserName),
				new SipUsernameValidator(true));
		// A password field whose validator rejects empty input with the no-password error message.
		factory.createPasswordField(parent, Messages.Common_ConnectionPassword, Messages.SipCallDetailsEditor_ToolTipLocalPassword,
				Properties.<String>observableValue(String.class).observeDetail(localPassword), new NonEmptyValidator(Messages.SipCallDetailsEditor_ErrorNoPassword));
		// The port spinner is given bounds 1000 and 65535, so a port such as 5060 fits but 80 lies
		// below the minimum.
		factory.createSpinner(parent, Messages.Common_ConnectionPort, Messages.SipCallDetailsEditor_ToolTipLocalPort, Properties.<Integer>observableValue(Integer.class)
				.observeDetail(localPort), 1000, 65535);
		// A combo that offers the SipProfileConfig.Protocol enum values.
		factory.createEnumCombo(parent, Messages.Common_ConnectionProtocol, Messages.SipCallDetailsEditor_ToolTipLocalProtocol,
				SipProfileConfig.Protocol.class, Properties.<SipProfileConfig.Protocol>observableValue(SipProfileConfig.Protocol.class).observeDetail(localProtocol));
		factory.createTextField(parent, Messages.SipCallDetailsEditor_LabelProxyAddress, Messages.SipCallDetailsEditor_ToolTipProxyAddress, Properties
				.<String>observableValue(String.class).observeDetail(localProxyAddress), new HostValidator(true));
		// A blank label that separates the local section from the peer heading.
		ControlFactory.createLabel(parent, SWT.NONE, "", null);
		factory.createLabel(parent, Messages.SipCallDetailsEditor_LabelPeerSipProfile);
		factory.createTextField(parent, Messages.Common_ConnectionUsername, Messages.SipCallDetailsEditor_ToolTipPeerUsername,
				Properties.<String>observableValue(String.class).observeDetail(peerUserName), new SipUsernameValidator(true));
		factory.createTextField(parent, Messages.SipCallDetailsEditor_LabelSipDomain, Messages.SipCallDetailsEditor_ToolTipPeerSipDomain,
				Properties.<String>observableValue(String.class).observeDetail(peerSipDomain), new HostValidator(true));
		// A blank label that separates the peer section from the DTMF field.
		ControlFactory.createLabel(parent, SWT.NONE, "", null);
		factory.createTextField(parent, Messages.SipCallDetailsEditor_LabelDtmfTones, Messages.SipCallDetailsEditor_ToolTipDtmfTones,
				Properties.<String>observableValue(String.class).observeDetail(dtmfTones), new DtmfValidator());
		// The text color editor works on the inherited useTextColor and textColor values, and its
		// result is kept in the inherited colorFactory field.
		colorFactory = factory
				.createTextColorEditor(parent, (IObservableValue) useTextColor, (IObservableValue) textColor);
	}

	@Override
	protected final void setConfig(Object config) {
		// The superclass binds the inherited fields first; the cast then fails with
		// ClassCastException for any config that is not a SipCallConfig.
		super.setConfig(config);
		SipCallConfig ec = (SipCallConfig) config;
		// The seven local bindings each call getLocalSipProfile() and attach a master to the named
		// property of that profile.
		bindValue(localUserName, "userName", String.class, ec.getLocalSipProfile());
		bindValue(localSipDomain, "sipDomain", String.class, ec.getLocalSipProfile());
		bindValue(localAuthUserName, "authUserName", String.class, ec.getLocalSipProfile());
		bindValue(localPassword, "password", String.class, ec.getLocalSipProfile());
		bindValue(localPort, "port", Integer.class, ec.getLocalSipProfile());
		bindValue(localProtocol, "protocol", SipProfileConfig.Protocol.class, ec.getLocalSipProfile());
		bindValue(localProxyAddress, "proxyAddress", String.class, ec.getLocalSipProfile());
		// The peer bindings use getPeerSipProfile(), so username and domain edits go to the peer
		// profile, not the local one.
		bindValue(peerUserName, "userName", String.class, ec.getPeerSipProfile());
		bindValue(peerSipDomain, "sipDomain", String.class, ec.getPeerSipProfile());
		// Bound on the call config itself, matching the model value declared for it.
		bindValue(dtmfTones, "dtmfTones", String.class, ec);
	}

	@Override
	public final void refresh() {
		// nothing to do here
	}
}
