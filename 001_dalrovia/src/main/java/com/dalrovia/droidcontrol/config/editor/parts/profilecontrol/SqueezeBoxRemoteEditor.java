/*
 * Edits the connection settings of a SqueezeBox remote control: host, port, user name and
 * password. createFields builds the four input widgets once, and each one observes a detail of its
 * own master holder. setConfig then points those holders at the properties of the chosen config,
 * so createFields must run before setConfig for the widgets to follow a config. refresh has no
 * work to do here.
 */
package com.dalrovia.droidcontrol.config.editor.parts.profilecontrol;

import com.dalrovia.droidcontrol.config.control.SqueezeBoxRemoteConfig;
import com.dalrovia.droidcontrol.config.editor.help.HelpContext;
import com.dalrovia.droidcontrol.config.editor.help.HelpContextActivator;
import com.dalrovia.droidcontrol.config.editor.i18n.Messages;
import com.dalrovia.droidcontrol.config.editor.parts.profiletab.ProfileControlsEditor;
import com.dalrovia.droidcontrol.config.editor.validation.HostValidator;

import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.core.databinding.observable.value.WritableValue;
import org.eclipse.core.databinding.property.Properties;
import org.eclipse.swt.widgets.Composite;

public class SqueezeBoxRemoteEditor extends LabelBasedDetailsEditor {
    
    /**
     * Help context shared by every instance, a child named squeezeBoxRemote under the profile
     * controls help context; the constructor hands it to the help activator.
     */
    private static HelpContext key = ProfileControlsEditor.helpContext.child("squeezeBoxRemote");
    
    /**
     * Master holders: each stores the observable of one config property, and the widget built in
     * createFields observes whatever observable is currently stored, so switching to another
     * config swaps the stored observable and leaves the widgets in place.
     */
    private final WritableValue<IObservableValue<String>> hostValue
        = new WritableValue<IObservableValue<String>>();
    private final WritableValue<IObservableValue<Integer>> portValue
        = new WritableValue<IObservableValue<Integer>>();
    private final WritableValue<IObservableValue<String>> userNameValue
        = new WritableValue<IObservableValue<String>>();
    private final WritableValue<IObservableValue<String>> passwordValue
        = new WritableValue<IObservableValue<String>>();
    
    public SqueezeBoxRemoteEditor() {
        super(new HelpContextActivator(key));
    }
    
    @Override
    public final void refresh() {
        // nothing to do
    }
    
    @Override
    protected final void createFields(final Composite parent) {
        super.createFields(parent);
        factory.createTextField(parent, Messages.Common_ConnectionHost,
                Messages.SqueezeBoxRemoteDetailsEditor_ToolTipHost,
                Properties.<String>observableValue(String.class).observeDetail(hostValue),
                new HostValidator());   
        // Port spinner limited to 0 through 65535, the full range of a TCP or UDP port number.
        factory.createSpinner(parent, Messages.Common_ConnectionPort,
                Messages.SqueezeBoxRemoteDetailsEditor_ToolTipPort,
                Properties.<Integer>observableValue(Integer.class).observeDetail(portValue),
                0, 65535);
        factory.createTextField(parent, Messages.Common_ConnectionUsername,
                Messages.SqueezeBoxRemoteDetailsEditor_ToolTipUsername,
                Properties.<String>observableValue(String.class).observeDetail(userNameValue));
        factory.createPasswordField(parent, Messages.Common_ConnectionPassword,
                Messages.SqueezeBoxRemoteDetailsEditor_ToolTipPassword,
                Properties.<String>observableValue(String.class).observeDetail(passwordValue));
    }
    
    @Override
    protected final void setConfig(final Object control) {
        super.setConfig(control);
        // The cast means this editor may only be given SqueezeBoxRemoteConfig objects; any other
        // control type throws ClassCastException here.
        SqueezeBoxRemoteConfig config = (SqueezeBoxRemoteConfig) control;
        // Each call pairs one master holder with the config property of the given name and type;
        // the string names must match property names on SqueezeBoxRemoteConfig.
        bindValue(hostValue, "host", String.class, config);
        bindValue(portValue, "port", Integer.class, config);
        bindValue(userNameValue, "userName", String.class, config);
        bindValue(passwordValue, "password", String.class, config);
    }
}
