/*
 * Base dialog for connection configs addressed by one URL. The constructor seeds a single
 * observable URL value, either from an existing config or from the subclass default. createContent
 * binds that value to a text field checked by a subclass-supplied validator. getResult builds the
 * config through the subclass factory only once validation passes.
 */
package com.dalrovia.droidcontrol.config.editor.dialogs;

import com.dalrovia.droidcontrol.config.ConnectionConfig;
import com.dalrovia.droidcontrol.config.UrlConnectionConfig;
import com.dalrovia.droidcontrol.config.editor.i18n.Messages;
import com.dalrovia.droidcontrol.config.editor.util.IdGenerator;

import java.net.MalformedURLException;
import java.net.URL;

import org.eclipse.core.databinding.observable.value.WritableValue;
import org.eclipse.core.databinding.validation.IValidator;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.swt.widgets.Composite;

public abstract class AbstractUrlConnectionDialog<C extends UrlConnectionConfig> extends ConnectionConfigDialog {

    private WritableValue<String> urlValue = new WritableValue<String>();

    protected AbstractUrlConnectionDialog(IEclipseContext context, ConnectionConfig.Protocol type, C config) {
        super(context, type, config);
        // A new dialog (config null) starts with the subclass default, while an existing config's
        // URL is turned back into text with toExternalForm.
        urlValue.setValue(config == null ? getDefaultUrl() : config.getUrl().toExternalForm());
        observables.addObservable(urlValue);
    }

    protected abstract String getDefaultUrl();

    @Override
    protected final void createContent(Composite container) {
        controlFactory.createTextField(container, Messages.EditUrlConnectionConfigDialog_LabelUrl,
                Messages.EditUrlConnectionConfigDialog_ToolTipUrl, urlValue, createUrlValidator());
    }

    protected abstract IValidator<String> createUrlValidator();

    private C buildConfig() {
        // Returns null rather than a partial config whenever validation is not OK, so callers of
        // getResult must handle null.
        IStatus status = validate();
        if (!status.isOK())
            return null;
        // A fresh id is generated on every build, so editing an existing config produces a config
        // with a new id, not the old one.
        String id = IdGenerator.newCxId();
        String name = (String) nameValue.getValue();
        String url = urlValue.getValue();
        try {
            return createConfig(id, name, new URL(url));
        } catch (MalformedURLException e) {
            // A URL string that java.net.URL rejects is rethrown unchecked, as an
            // IllegalStateException with no message.
            throw new IllegalStateException();
        }
    }

    protected abstract C createConfig(String id, String name, URL url);

    @Override
    protected final Object getResult() {
        return buildConfig();
    }
}
