/*
 * Dialog that creates or edits an address backed by a JavaScript property. The constructor seeds
 * observable values for name, property name, data type, read and write flags, and refresh
 * settings. createDialogArea binds them to form widgets, validate checks them, and getResult turns
 * them into a new JavascriptAddress. The refresh checkbox and the interval spinner are linked
 * through RefreshIntervalChangeListener, which reaches the two package-private fields.
 */
package com.dalrovia.droidcontrol.config.editor.dialogs;

import com.dalrovia.droidcontrol.config.Address;
import com.dalrovia.droidcontrol.config.ConnectionConfig;
import com.dalrovia.droidcontrol.config.JavascriptAddress;
import com.dalrovia.droidcontrol.config.JavascriptConnectionConfig;
import com.dalrovia.droidcontrol.config.editor.i18n.Messages;
import com.dalrovia.droidcontrol.config.editor.parts.ControlFactory;
import com.dalrovia.droidcontrol.config.editor.parts.Images;
import com.dalrovia.droidcontrol.config.editor.util.IdGenerator;
import com.dalrovia.droidcontrol.config.editor.validation.NonEmptyValidator;

import java.util.Collection;

import org.eclipse.core.databinding.observable.value.WritableValue;
import org.eclipse.core.databinding.validation.ValidationStatus;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Spinner;

public final class JavascriptAddressDialog extends AbstractAddressDialog {

    private final WritableValue<String> propertyName = new WritableValue<String>();
    private final WritableValue<JavascriptAddress.Type> dataType = new WritableValue<JavascriptAddress.Type>();
    private final WritableValue<Boolean> canRead = new WritableValue<Boolean>();
    private final WritableValue<Boolean> canWrite = new WritableValue<Boolean>();
    /**
     * Package-private so RefreshIntervalChangeListener can read this flag and reset the interval.
     * The flag is derived from the interval and is never stored in the result itself.
     */
    final WritableValue<Boolean> refreshEnabled = new WritableValue<Boolean>();
    final WritableValue<Integer> refreshInterval = new WritableValue<Integer>();

    public JavascriptAddressDialog(IEclipseContext context, ConnectionConfig connectionConfig,
            final JavascriptAddress address, Collection<Address> addresses) {
        super(context, connectionConfig, address, addresses);
        if (address != null) {
            nameValue.setValue(address.getName());
            propertyName.setValue(address.getPropertyName());
            dataType.setValue(address.getDataType());
            canRead.setValue(address.isCanRead());
            canWrite.setValue(address.isCanWrite());
            // An interval of zero or less means refresh is off. For example, 0 gives false, while
            // 5000 gives true and the spinner shows 5000.
            refreshEnabled.setValue(address.getRefreshInterval() > 0);
            refreshInterval.setValue(address.getRefreshInterval());
        } else {
            // A new address starts readable, typed STRING and without refresh; canWrite and
            // refreshInterval are left unset here.
            canRead.setValue(Boolean.TRUE);
            dataType.setValue(JavascriptAddress.Type.STRING);
            refreshEnabled.setValue(Boolean.FALSE);
        }
        observables.addObservable(propertyName);
        observables.addObservable(dataType);
        observables.addObservable(canRead);
        observables.addObservable(canWrite);
        observables.addObservable(refreshInterval);
    }

    @Override
    protected Control createDialogArea(Composite parent) {
        Composite container = (Composite) super.createDialogArea(parent);
        getShell().setText(Messages.EditKnxAddressDialog_ShellTitle);
        setTitle(Messages.EditKnxAddressDialog_Title);
        setMessage(Messages.EditKnxAddressDialog_Message);
        setTitleImage(Images.getImage("wizban/extstr_wiz.png")); //$NON-NLS-1$
        Composite formContainer = controlFactory.createFormContainer(container);

    // ======= name and address =====================================================================

        controlFactory.createTextField(formContainer,
                Messages.EditKnxAddressDialog_LabelName, Messages.EditKnxAddressDialog_ToolTipName, nameValue,
                new AddressNameValidator(this));

        controlFactory.createTextField(formContainer, Messages.EditJavascriptAddressDialog_LabelPropertyName,
                Messages.EditJavascriptAddressDialog_ToolTipPropertyName, propertyName, new NonEmptyValidator(
                        Messages.EditJavascriptAddressDialog_ErrorNoPropertyName));

        controlFactory.createEnumCombo(formContainer, Messages.EditJavascriptAddressDialog_LabelDataType,
                Messages.EditJavascriptAddressDialog_ToolTipDataType, JavascriptAddress.Type.class, dataType);

        controlFactory.createCheckbox(formContainer, Messages.EditJavascriptAddressDialog_LabelReadable,
                Messages.EditJavascriptAddressDialog_ToolTipReadable, canRead);

        controlFactory.createCheckbox(formContainer, Messages.EditJavascriptAddressDialog_LabelWritable,
                Messages.EditJavascriptAddressDialog_ToolTipWritable, canWrite);

        controlFactory.createCheckbox(formContainer,
                Messages.EditJavascriptAddressDialog_LabelRefreshInterval,
                Messages.EditJavascriptAddressDialog_ToolTipRefreshInterval, refreshEnabled);

        ControlFactory.addEmptyLabel(formContainer);

        // The spinner accepts 0 to 3600000 ms, which is up to one hour, in 500 ms steps as set
        // below.
        Spinner spinner2 = controlFactory.createSpinner(formContainer,
                Messages.EditJavascriptAddressDialog_LabelRefreshIntervalEvery,
                Messages.EditJavascriptAddressDialog_ToolTipRefreshInterval, "ms", refreshInterval, 0, 3600000);
        // Narrows the spinner's wrapping composite to a single grid column, so it sits after the
        // empty label instead of spanning wider.
        GridData gd = (GridData) spinner2.getParent().getLayoutData();
        gd.horizontalSpan = 1;

        spinner2.setIncrement(500);

        RefreshIntervalChangeListener listener = new RefreshIntervalChangeListener(this, spinner2);
        // The listener only fires on changes. For that reason, the initial disabled state for an
        // address loaded with refresh off is applied explicitly on the next line.
        refreshEnabled.addValueChangeListener(listener);
        if (!refreshEnabled.getValue())
            spinner2.setEnabled(false);

        // Both flags are passed to addValueListeners; validate judges them together.
        addValueListeners(canRead, canWrite);

        return container;
    }

    @Override
    protected IStatus validate() {
        // Rejects an address that can be neither read nor written before the inherited checks run.
        // The inherited result only decides once at least one flag is true.
        if (!canRead.getValue() && !canWrite.getValue())
            return ValidationStatus.error(Messages.EditJavascriptAddressDialog_ErrorNotReadableNorWritable);
        return super.validate();
    }

    @Override
    protected Object getResult() {
        // A new id is generated here, so editing returns a fresh JavascriptAddress rather than
        // changing the object passed to the constructor.
        String name = (String) nameValue.getValue();
        String propName = propertyName.getValue();
        JavascriptAddress.Type type = dataType.getValue();
        boolean read = canRead.getValue();
        boolean write = canWrite.getValue();
        int interval = refreshInterval.getValue();
        JavascriptAddress address = new JavascriptAddress(IdGenerator.newAdId(),
                (JavascriptConnectionConfig) connectionConfig, name, propName, type, read, write);
        // The interval is applied after construction. If refresh was unticked in the dialog, the
        // listener has already set it to 0.
        address.setRefreshInterval(interval);
        return address;
    }
}
