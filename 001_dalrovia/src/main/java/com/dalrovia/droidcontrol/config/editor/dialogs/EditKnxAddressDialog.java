package com.dalrovia.droidcontrol.config.editor.dialogs;

import com.dalrovia.droidcontrol.config.Address;
import com.dalrovia.droidcontrol.config.KnxConnectionConfig;
import com.dalrovia.droidcontrol.config.KnxDataPoint;
import com.dalrovia.droidcontrol.config.editor.i18n.Messages;
import com.dalrovia.droidcontrol.config.editor.parts.ControlFactory;
import com.dalrovia.droidcontrol.config.editor.parts.Images;
import com.dalrovia.droidcontrol.config.editor.util.IdGenerator;
import com.dalrovia.droidcontrol.config.editor.validation.KnxAddressValidator;
import com.dalrovia.knx.GroupAddress;
import com.dalrovia.knx.KnxDataType;
import com.dalrovia.knx.KnxException;

import java.util.Collection;

import org.eclipse.core.databinding.observable.value.WritableValue;
import org.eclipse.core.databinding.validation.ValidationStatus;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * The dialog to create or edit a KNX data point: its name, the group addresses it writes to and
 * reads from, and its KNX data type.
 */
public final class EditKnxAddressDialog extends AbstractAddressDialog<KnxDataPoint> {

    /**
     * The edited data point, or null for a new one.
     */
    private final KnxDataPoint address;

    /**
     * False when controls use the data point, since they depend on its type.
     */
    private final boolean typeEditable;

    /**
     * An empty string stands for no group address, as in parse().
     */
    private final WritableValue<String> writeAddressValue = new WritableValue<>("", String.class); //$NON-NLS-1$
    private final WritableValue<String> readAddressValue = new WritableValue<>("", String.class); //$NON-NLS-1$
    /**
     * A new data point starts with the BOOLEAN type.
     */
    private final WritableValue<KnxDataType> dataTypeValue = new WritableValue<>(KnxDataType.BOOLEAN, KnxDataType.class);

    /**
     * Creates the dialog for a new data point.
     *
     * @param context the Eclipse context of the dialog
     * @param connectionConfig the connection of the new data point
     * @param existingAddresses the addresses of the profile, whose names are taken
     */
    public EditKnxAddressDialog(IEclipseContext context, KnxConnectionConfig connectionConfig,
            Collection<Address> existingAddresses) {
        // A new data point has no controls using it yet, so its type may be chosen freely.
        this(context, connectionConfig, null, existingAddresses, true);
    }

    /**
     * Creates the dialog for an existing data point.
     *
     * @param context the Eclipse context of the dialog
     * @param connectionConfig the connection of the data point
     * @param address the edited data point
     * @param existingAddresses the addresses of the profile, whose names are taken
     * @param typeEditable whether the data type may be changed (no control uses the data point)
     */
    public EditKnxAddressDialog(IEclipseContext context, KnxConnectionConfig connectionConfig,
            KnxDataPoint address, Collection<Address> existingAddresses, boolean typeEditable) {
        super(context, connectionConfig, address, existingAddresses);
        this.address = address;
        this.typeEditable = typeEditable;

        // For an existing data point, a missing group address shows as an empty field rather than
        // "null".
        if (address != null) {
            nameValue.setValue(address.getName());
            writeAddressValue.setValue(address.getWriteAddress() == null ? "" : address.getWriteAddress().toString()); //$NON-NLS-1$
            readAddressValue.setValue(address.getReadAddress() == null ? "" : address.getReadAddress().toString()); //$NON-NLS-1$
            dataTypeValue.setValue(address.getDataType());
        }

        observables.addObservable(writeAddressValue);
        observables.addObservable(readAddressValue);
        observables.addObservable(dataTypeValue);
    }

    @Override
    protected Control createDialogArea(Composite parent) {
        Composite container = (Composite) super.createDialogArea(parent);
        getShell().setText(Messages.EditKnxAddressDialog_ShellTitle);
        setTitle(Messages.EditKnxAddressDialog_Title);
        setMessage(Messages.EditKnxAddressDialog_Message);
        setTitleImage(Images.getImage("wizban/extstr_wiz.png")); //$NON-NLS-1$
        Composite formContainer = controlFactory.createFormContainer(container);

    // ======= name and group addresses =============================================================

        controlFactory.createTextField(formContainer,
                Messages.EditKnxAddressDialog_LabelName, Messages.EditKnxAddressDialog_ToolTipName, nameValue,
                new AddressNameValidator(this));

        // Each address field checks only its own text; that at least one is filled in is checked
        // in validate().
        controlFactory.createTextField(formContainer, Messages.EditKnxAddressDialog_LabelWriteTo,
                Messages.EditKnxAddressDialog_ToolTipWriteAddress, writeAddressValue, new KnxAddressValidator());

        controlFactory.createTextField(formContainer, Messages.EditKnxAddressDialog_LabelReadFrom,
                Messages.EditKnxAddressDialog_ToolTipReadAddress, readAddressValue, new KnxAddressValidator());

        // The hint on the group address format sits below the address fields.
        ControlFactory.addEmptyLabel(formContainer);
        ControlFactory.createLabel(formContainer, SWT.WRAP, Messages.EditKnxAddressDialog_LabelAddressHint, null)
                .setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));

    // ======= data type ============================================================================

        ComboViewer typeCombo = controlFactory.createEnumCombo(formContainer, Messages.EditKnxAddressDialog_LabelType,
                Messages.EditKnxAddressDialog_ToolTipType, KnxDataType.class, dataTypeValue);
        // Controls using the data point depend on its type.
        typeCombo.getControl().setEnabled(typeEditable);

        // At least one group address is needed; re-check when either changes.
        addValueListeners(writeAddressValue, readAddressValue);

        return container;
    }

    @Override
    protected IStatus validate() {
        // Blank means empty after trimming, matching parse(). When both are blank this error is
        // returned and the base class checks are not run.
        if (writeAddressValue.getValue().trim().isEmpty() && readAddressValue.getValue().trim().isEmpty()) {
            return ValidationStatus.error(Messages.EditKnxAddressDialog_ErrorNoKnxGroupAddress);
        }
        return super.validate();
    }

    @Override
    protected KnxDataPoint getResult() {
        final GroupAddress writeAddress;
        final GroupAddress readAddress;
        try {
            // A blank field parses to null, which the data point receives as having no such
            // address.
            writeAddress = parse(writeAddressValue.getValue());
            readAddress = parse(readAddressValue.getValue());
        } catch (KnxException e) {
            // The validators of both fields allow only valid addresses when OK is enabled.
            throw new IllegalStateException(e);
        }
        // The result always gets a new id from the generator, also when an existing data point is
        // edited. The constructor takes the read address before the write address, the reverse of
        // the field order. The name is trimmed before it is stored.
        KnxDataPoint dataPoint = new KnxDataPoint(IdGenerator.newAdId(), (KnxConnectionConfig) connectionConfig,
                dataTypeValue.getValue(), nameValue.getValue().trim(), readAddress, writeAddress);
        // The refresh interval is not edited here; an edited data point keeps its own.
        if (address != null) {
            dataPoint.setRefreshInterval(address.getRefreshInterval());
        }
        return dataPoint;
    }

    /**
     * An empty field stands for no group address.
     */
    private static GroupAddress parse(String text) throws KnxException {
        // A null text is treated like an empty one, and surrounding spaces are ignored, so "  "
        // also means no address.
        String trimmed = text == null ? "" : text.trim(); //$NON-NLS-1$
        return trimmed.isEmpty() ? null : GroupAddress.parse(trimmed);
    }
}
