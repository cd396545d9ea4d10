/*
 * Edits or creates an infrared connection, choosing between IRTrans protocol versions 1 and 2 and
 * Broadlink. Address and port live in observable values registered with the dialog's validation.
 * createContent builds the fields and three choice buttons and derives connectionType and
 * protocolVersion from the edited config; the button listeners receive this dialog. getResult
 * builds a new InfraredConnectionConfig from these values once validation passes.
 */
package com.dalrovia.droidcontrol.config.editor.dialogs;

import com.dalrovia.droidcontrol.config.ConnectionConfig;
import com.dalrovia.droidcontrol.config.InfraredConnectionConfig;
import com.dalrovia.droidcontrol.config.editor.i18n.Messages;
import com.dalrovia.droidcontrol.config.editor.parts.ControlFactory;
import com.dalrovia.droidcontrol.config.editor.util.IdGenerator;
import com.dalrovia.droidcontrol.config.editor.validation.HostValidator;

import org.eclipse.core.databinding.observable.value.WritableValue;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

/** <p>A dialog with which the user can configure an IR or Broadlink connection. */
public final class InfraredConnectionConfigDialog extends ConnectionConfigDialog {
    private final InfraredConnectionConfig config;
    /**
     * Starts empty for a new connection.
     */
    private final WritableValue<String> addressValue = new WritableValue<String>();
    /**
     * Defaults to 21000 for a new connection; the spinner limits it to 0 to 65535.
     */
    final WritableValue<Integer> portValue = new WritableValue<Integer>();
    /**
     * Stays 0 until createContent sets it to 1 or 2.
     */
    int protocolVersion;
    /**
     * Initial value only; both branches in createContent assign it again.
     */
    InfraredConnectionConfig.Type connectionType = InfraredConnectionConfig.Type.IRTRANS;
    private Button v1Button;
    private Button v2Button;
    private Button broadlinkButton;

    public InfraredConnectionConfigDialog(IEclipseContext e4ServiceContext, final InfraredConnectionConfig station) {
        super(e4ServiceContext, ConnectionConfig.Protocol.IR, station);
        this.addressValue.setValue(station == null ? "" : station.getAddress());
        this.portValue
                .setValue(station == null ? 21000 : station.getPort());
        // Both fields take part in the validation that getResult checks.
        this.observables.addObservable(this.addressValue);
        this.observables.addObservable(this.portValue);
        this.config = station;
    }
    
    @Override
    protected final void createContent(Composite parent) {
            controlFactory.createTextField(parent, Messages.Common_ConnectionAddress,
                            Messages.EditAddressConnectionConfigDialog_ToolTipAddress, 
                            this.addressValue, new HostValidator(Messages.EditInfraredConnectionConfigDialog_ErrorInvalidHost));
            
            this.controlFactory.createSpinner(parent, Messages.Common_ConnectionPort, 
                            Messages.EditAddressConnectionConfigDialog_ToolTipPort,
                            this.portValue, 0, 65535);
            
            ControlFactory.createFieldLabel(parent, 
                            Messages.EditInfraredConnectionConfigDialog_LabelProtocolVersion, null);
            
            
            // Each button gets its own listener built with this dialog.
            v1Button = ControlFactory.createButton(parent, Messages.EditInfraredConnectionConfigDialog_RadioButtonProtocolVersion1, (Image) null, 1);
            v1Button.addSelectionListener(new IrTransSelectionListener(this));
            // Two empty labels after each of the first two buttons pad the layout between the
            // choices.
            ControlFactory.addEmptyLabel(parent);
            ControlFactory.addEmptyLabel(parent);
            v2Button = ControlFactory.createButton(parent, Messages.EditInfraredConnectionConfigDialog_RadioButtonProtocolVersion2, (Image) null, 1);
            v2Button.addSelectionListener(new IrTransAltSelectionListener(this));
            ControlFactory.addEmptyLabel(parent);
            ControlFactory.addEmptyLabel(parent);
            broadlinkButton = ControlFactory.createButton(parent, Messages.EditInfraredConnectionConfigDialog_RadioButtonBroadlink, (Image) null, 1);
            broadlinkButton.addSelectionListener(new BroadlinkSelectionListener(this));
            
            // An existing config of any type other than IRTRANS is shown as Broadlink with
            // protocolVersion 1. Otherwise, an existing config with a version other than 2 selects
            // v1, and a new config or version 2 selects v2; e.g. a new dialog starts as IRTRANS
            // version 2.
            if ((config != null) && (config.getType() != InfraredConnectionConfig.Type.IRTRANS)) {
                this.connectionType = InfraredConnectionConfig.Type.BROADLINK;
                protocolVersion = 1;
                broadlinkButton.setSelection(true);
            } else {
                this.connectionType = InfraredConnectionConfig.Type.IRTRANS;
                
                if ((config != null) && (config.getVersion() != 2)) {
                    protocolVersion = 1;
                    v1Button.setSelection(true);
                } else {
                    protocolVersion = 2;
                    v2Button.setSelection(true);
                }
            }
            
            // For an existing config all three buttons are disabled, so only a new connection can
            // choose its kind.
            if (this.config != null) {
                v1Button.setEnabled(false);
                v2Button.setEnabled(false);
                broadlinkButton.setEnabled(false);
            } else {
                v1Button.setEnabled(true);
                v2Button.setEnabled(true);
                broadlinkButton.setEnabled(true);
            }
    }

    @Override
    protected final boolean ignoresAddressNames() {
        return false;
    }

    @Override
    protected final Object getResult() {
        // Returns null while any registered field fails validation, e.g. an address that
        // HostValidator rejects.
        if (!validate().isOK()) {
            return null;
        }

        // A fresh id is generated on every call, also when an existing config was edited; the
        // label comes from the base dialog's name field.
        final String connectionId = IdGenerator.newCxId();
        final String label = (String) this.nameValue.getValue();
        final String address = addressValue.getValue();
        final int port = portValue.getValue().intValue();

        // connectionType and protocolVersion hold whatever createContent or the button listeners
        // last set.
        return new InfraredConnectionConfig(connectionId, label, address, port, this.connectionType, this.protocolVersion);
    }
}
