/*
 * Builds one control configuration of the given type per address and appends it to the caller's
 * controls list, reporting progress as it goes. Each control gets a fresh id from the dialog's
 * iconSaver, a label made from the address name in the configuration's default language, and an
 * Identifier referring to the address. The factory methods of CreateControlsFromAddressesDialog do
 * the building; this runnable picks one by type and handles progress and cancellation.
 */
package com.dalrovia.droidcontrol.config.editor.dialogs;

import com.dalrovia.droidcontrol.config.Address;
import com.dalrovia.droidcontrol.config.Language;
import com.dalrovia.droidcontrol.config.LocalizedString;
import com.dalrovia.droidcontrol.config.control.ControlConfig;
import com.dalrovia.droidcontrol.config.control.ControlType;
import com.dalrovia.droidcontrol.config.editor.i18n.Messages;
import com.dalrovia.droidcontrol.config.expr.Identifier;

import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;

final class CreateControlsRunnable implements IRunnableWithProgress {
    private final ControlType controlType;
    private final List<Address> addresses;
    private final List<ControlConfig> controls;
    private CreateControlsFromAddressesDialog dialog;

    public CreateControlsRunnable(CreateControlsFromAddressesDialog dialog, ControlType type, List<Address> addresses,
            List<ControlConfig> controls) {
        this.dialog = dialog;
        this.controlType = type;
        this.addresses = addresses;
        this.controls = controls;
    }

    @Override
    public final void run(IProgressMonitor monitor) {
        // Total work equals the number of addresses, and each address reports one unit; for
        // example, 8 addresses give 8 steps.
        monitor.beginTask(Messages.CreateControlsFromAddressesDialog_TaskCreatingControls, addresses.size());
        Language language = dialog.config.getDefaultLanguage();
        for (Address address : addresses) {
            String controlId = dialog.iconSaver.newCtId();
            String uiIdString = address.getName();
            LocalizedString text = new LocalizedString(language, uiIdString);
            // Reference in the addr namespace to this address's id; the BUTTON and MEDIA_BUTTON
            // factories do not receive it.
            Identifier addressRef = new Identifier("addr", address.getId()); //$NON-NLS-1$

            switch (controlType) {
                // ALL lets the dialog choose the control kind for each address; every other case
                // builds exactly the named kind.
                case ALL:
                    controls.add(dialog.createControl(address, language, controlId, text, addressRef));
                    break;
                case BUTTON:
                    controls.add(CreateControlsFromAddressesDialog.createButtonConfig(address, controlId, text));
                    break;
                case MEDIA_BUTTON:
                    controls.add(dialog.createMediaButtonConfig(address, controlId, text));
                    break;
                case VALUE_DISPLAY:
                    controls.add(CreateControlsFromAddressesDialog.createValueDisplayConfig(address, language, controlId,
                            text, addressRef));
                    break;
                case SLIDER:
                    controls.add(CreateControlsFromAddressesDialog.createSliderConfig(address, controlId, text, addressRef));
                    break;
                case SWITCH:
                    controls.add(CreateControlsFromAddressesDialog.createSwitchConfig(address, controlId, text, addressRef));
                    break;
                // Any other type throws, and controls already added stay in the list.
                default:
                    // Unsupported
                    throw new IllegalStateException("Unspported control type: " + controlType); //$NON-NLS-1$
            }
            monitor.worked(1);

            // Cancellation is checked only after an address has been handled. On cancel, the whole
            // list is emptied and done is not called.
            if (monitor.isCanceled()) {
                controls.clear();
                return;
            }
        }
        monitor.done();
    }
}
