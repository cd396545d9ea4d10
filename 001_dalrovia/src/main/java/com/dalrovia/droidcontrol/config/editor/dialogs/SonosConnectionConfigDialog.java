package com.dalrovia.droidcontrol.config.editor.dialogs;

import com.dalrovia.droidcontrol.config.ConnectionConfig;
import com.dalrovia.droidcontrol.config.NetworkAddress;
import com.dalrovia.droidcontrol.config.SonosConnectionConfig;
import com.dalrovia.droidcontrol.config.SonosMember;
import com.dalrovia.droidcontrol.config.editor.i18n.Messages;
import com.dalrovia.droidcontrol.config.editor.parts.ControlFactory;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.databinding.observable.value.WritableValue;
import org.eclipse.core.databinding.validation.ValidationStatus;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.jface.databinding.swt.typed.WidgetProperties;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

/**
 * A dialog with which the user can configure a Sonos connection: its name and the players of the
 * group, each with its address and port and/or its serial number. The addresses of the connection,
 * one per Sonos command, are made by the caller.
 */
public final class SonosConnectionConfigDialog extends EditMultiAddressConnectionConfigDialog<SonosConnectionConfig> {

    /** The port on which a Sonos player answers UPnP requests. */
    private static final int DEFAULT_PORT = 1400;

    /**
     * A player row: host and port plus the serial number of the player.
     */
    private static final class SonosRow extends AddressRow {
        /**
         * It starts empty rather than null, so getSerialNumber can trim it without a check.
         */
        final WritableValue<String> serialNumberValue = new WritableValue<>("", String.class); //$NON-NLS-1$

        SonosRow(NetworkAddress address, int defaultPort) {
            super(address, defaultPort);
            // Only a SonosMember carries a serial number, kept in its display name. Other
            // addresses, or a null name, leave the field empty.
            if (address instanceof SonosMember && ((SonosMember) address).getDisplayName() != null) {
                serialNumberValue.setValue(((SonosMember) address).getDisplayName());
            }
        }

        String getSerialNumber() {
            // Trimmed, so a field holding only blanks counts as empty in validateRow and
            // createConfig.
            return serialNumberValue.getValue().trim();
        }
    }

    /**
     * Creates the dialog for a new Sonos connection.
     *
     * @param context the Eclipse context of the dialog
     */
    public SonosConnectionConfigDialog(IEclipseContext context) {
        this(context, null);
    }

    /**
     * @param context the Eclipse context of the dialog
     * @param config the connection to edit, or null for a new connection
     */
    public SonosConnectionConfigDialog(IEclipseContext context, SonosConnectionConfig config) {
        super(context, ConnectionConfig.Protocol.SONOS, config, Messages.EditSonosConnectionConfigDialog_Message);
    }

    @Override
    protected final boolean ignoresAddressNames() {
        // Always reports false; the base class decides what that status means.
        return false;
    }

    @Override
    protected int getDefaultPort() {
        return DEFAULT_PORT;
    }

    @Override
    protected AddressRow createRow(NetworkAddress address) {
        // Every row must be a SonosRow, because createRowContent, validateRow and createConfig
        // cast to it.
        return new SonosRow(address, getDefaultPort());
    }

    @Override
    protected void createHeader(Composite container) {
        for (String explanation : new String[] { Messages.EditSonosConnectionConfigDialog_LabelAddressExplanation,
                Messages.EditSonosConnectionConfigDialog_LabelPortExplanation,
                Messages.EditSonosConnectionConfigDialog_LabelMasterSlaveExplanation }) {
            // Each explanation spans all three grid columns and wraps.
            ControlFactory.createLabel(container, SWT.WRAP, explanation, null)
                    .setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 3, 1));
        }
    }

    @Override
    protected void createRowContent(Composite panel, AddressRow row) {
        // The base fields come first, and the serial number is added after them in the same row
        // panel.
        super.createRowContent(panel, row);

        SonosRow sonosRow = (SonosRow) row;
        ControlFactory.createFieldLabel(panel, Messages.EditSonosConnectionConfigDialog_LabelSerialNumber,
                Messages.EditSonosConnectionConfigDialog_ToolTipSerialNumber);
        Text serialNumberText = new Text(panel, SWT.BORDER);
        serialNumberText.setToolTipText(Messages.EditSonosConnectionConfigDialog_ToolTipSerialNumber);
        serialNumberText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        ControlFactory.addKeyHandler(serialNumberText);
        // The binding is stored with the row's other bindings.
        row.bindings.add(bindingContext.bindValue(WidgetProperties.text(SWT.Modify).observe(serialNumberText),
                sonosRow.serialNumberValue));

        // Registered like the other observables, and a change to the serial number checks the
        // dialog again.
        observables.addObservable(sonosRow.serialNumberValue);
        addValueListeners(sonosRow.serialNumberValue);
    }

    /**
     * A player needs an address or a serial number; an address given must be valid.
     */
    @Override
    protected IStatus validateRow(AddressRow row) {
        // With no host, the port is not checked, because a serial number alone is enough.
        if (row.getHost().isEmpty()) {
            if (((SonosRow) row).getSerialNumber().isEmpty()) {
                return ValidationStatus.error(Messages.EditSonosConnectionConfigDialog_ErrorNoAddressAndSerialNumber);
            }
            return ValidationStatus.ok();
        }
        return super.validateRow(row);
    }

    @Override
    protected SonosConnectionConfig createConfig(String id, String name, List<AddressRow> addressRows) {
        List<SonosMember> members = new ArrayList<>();
        for (AddressRow row : addressRows) {
            String host = row.getHost();
            String serialNumber = ((SonosRow) row).getSerialNumber();
            // A player known by its serial number only has no host, and one known by its address
            // only has no serial number.
            members.add(new SonosMember(host.isEmpty() ? null : host, row.getPort(),
                    serialNumber.isEmpty() ? null : serialNumber));
        }
        return new SonosConnectionConfig(id, name, members);
    }
}
