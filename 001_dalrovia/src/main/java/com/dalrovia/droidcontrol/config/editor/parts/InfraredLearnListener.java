/*
 * Handles the learn button: when the address value holds an InfraredAddress, opens an
 * InfraredCodeDialog for it and stores the returned code bytes in the code value. Any other
 * address makes the click do nothing.
 */
package com.dalrovia.droidcontrol.config.editor.parts;

import com.dalrovia.droidcontrol.config.InfraredAddress;
import com.dalrovia.droidcontrol.config.Address;
import com.dalrovia.droidcontrol.config.editor.infrared.InfraredCodeDialog;

import org.eclipse.core.databinding.observable.value.WritableValue;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Listener for the infrared learn button.
 */
final class InfraredLearnListener extends SelectionAdapter {

    @SuppressWarnings("rawtypes")
    private ControlFactory factory;

    private final WritableValue addressValue;
    private final WritableValue codeValue;

    @SuppressWarnings("rawtypes")
	InfraredLearnListener(ControlFactory factory, WritableValue addressValue, WritableValue codeValue) {
        this.factory = factory;
        this.addressValue = addressValue;
        this.codeValue = codeValue;
    }

    @Override
    public final void widgetSelected(SelectionEvent evt) {
        Address o = (Address) addressValue.getValue();
        // instanceof is false for null, so an unset address also returns here.
        if (!(o instanceof InfraredAddress)) {
            return;
        }
        InfraredAddress address = (InfraredAddress) o;
        // The factory supplies only the dialog's context; the address decides what the dialog
        // learns for.
        byte[] code = new InfraredCodeDialog(factory.context, address).openForResult();
        // A null result leaves the stored code unchanged.
        if (code != null) {
            codeValue.setValue(code);
        }
    }
}
