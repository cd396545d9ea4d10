package com.dalrovia.droidcontrol.config.editor.dialogs;

import com.dalrovia.droidcontrol.config.ConnectionConfig;
import com.dalrovia.droidcontrol.config.KnxConnectionConfig;
import com.dalrovia.droidcontrol.config.NetworkAddress;
import com.dalrovia.droidcontrol.config.editor.i18n.Messages;
import com.dalrovia.droidcontrol.config.editor.parts.ControlFactory;
import com.dalrovia.droidcontrol.config.editor.validation.HostValidator;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.databinding.validation.IValidator;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

/** <p>A dialog with which the user can configure a KNX connection: its name and its KNX/IP gateways. */
public final class EditKnxConnectionConfigDialog extends EditMultiAddressConnectionConfigDialog<KnxConnectionConfig> {

    /** The KNXnet/IP port. */
    private static final int DEFAULT_PORT = 3671;

    /**
     * @param context the Eclipse context of the dialog
     * @param config the connection to edit; a new connection comes with its id and default name
     */
    public EditKnxConnectionConfigDialog(IEclipseContext context, KnxConnectionConfig config) {
        // The dialog message is the shared one of the connection dialogs.
        super(context, ConnectionConfig.Protocol.KNX, config, Messages.EditConnectionConfigDialog_Message);
    }

    @Override
    protected final boolean ignoresAddressNames() {
        // Always reports false; the base class decides what that status means.
        return false;
    }

    @Override
    protected int getDefaultPort() {
        // Every new gateway row starts with this port.
        return DEFAULT_PORT;
    }

    @Override
    protected IValidator<String> createHostValidator() {
        // Replaces the base class's validator so invalid gateway hosts report the KNX-specific
        // message.
        return new HostValidator(Messages.EditKnxConnectionConfigDialog_ErrorInvalidHost);
    }

    @Override
    protected void createHeader(Composite container) {
        ControlFactory.createLabel(container, SWT.WRAP, Messages.EditKnxConnectionConfigDialog_LabelKnxHelp, null);
    }

    @Override
    protected KnxConnectionConfig createConfig(String id, String name, List<AddressRow> addressRows) {
        // One address per row, in row order; hosts come from getHost() and are already trimmed.
        // The rows are copied into a new list because the given list cannot be changed.
        List<NetworkAddress> addresses = new ArrayList<>();
        for (AddressRow row : addressRows) {
            addresses.add(new NetworkAddress(row.getHost(), row.getPort()));
        }
        return new KnxConnectionConfig(id, name, addresses);
    }
}
