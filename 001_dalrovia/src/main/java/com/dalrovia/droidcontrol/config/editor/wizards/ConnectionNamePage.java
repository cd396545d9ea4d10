/*
 * First page of the connection wizard, editing the connection's name. createContents binds a text
 * field to nameValue, checked by a ConnectionNameValidator built from the context's Profile and
 * the connection being edited. ConnectionNameListener copies every change into the connection.
 */
package com.dalrovia.droidcontrol.config.editor.wizards;

import com.dalrovia.droidcontrol.config.Profile;
import com.dalrovia.droidcontrol.config.editor.i18n.Messages;
import com.dalrovia.droidcontrol.config.editor.validation.ConnectionNameValidator;

import org.eclipse.core.databinding.Binding;
import org.eclipse.core.databinding.ObservablesManager;
import org.eclipse.core.databinding.observable.value.WritableValue;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

/**
 * Lets the user edit the connection's name.
 *
 */
final class ConnectionNamePage extends AbstractWizardPage {
    JavascriptConnectionWizard wizard;
    final WritableValue<String> nameValue = new WritableValue<String>();
    private final String initialName;

    public ConnectionNamePage(JavascriptConnectionWizard wizard, IEclipseContext context,
            ObservablesManager observables, String initialName) {
        // The message text doubles as the page name.
        super(context, observables, Messages.NewJavascriptConnectionWizard_MessageConnectionName);
        this.wizard = wizard;
        this.initialName = initialName;

        setTitle(Messages.NewJavascriptConnectionWizard_TitleConnectionName);
        setMessage(Messages.NewJavascriptConnectionWizard_MessageConnectionName);

        observables.addObservable(nameValue);
    }

    @Override
    protected void createContents(Composite root) {
        // The context must supply a Profile.
        Profile profile = context.get(Profile.class);
        ConnectionNameValidator validator = new ConnectionNameValidator(profile, wizard.connection,
                true);
        Text text = controlFactory.createTextField(root,
                Messages.EditJavascriptConnectionConfigDialog_LabelValue,
                "", nameValue, validator);
        nameValue.addValueChangeListener(new ConnectionNameListener(this));
        // The listener is attached before this initial value, so the initial name is written into
        // the connection at once. The binding then pushes the field text to the model.
        nameValue.setValue(initialName);
        ((Binding) text.getData("binding")).updateTargetToModel();
    }
}
