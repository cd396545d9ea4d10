/*
 * Resets the snapper page's right and left values whenever a new address is selected, so the
 * defaults suit that address's data type. This overwrites whatever the user chose in the combos
 * before. A null selection changes nothing.
 */
package com.dalrovia.droidcontrol.config.editor.wizards;

import com.dalrovia.droidcontrol.config.Address;
import com.dalrovia.droidcontrol.config.JavascriptAddress;
import com.dalrovia.droidcontrol.config.parser.Constants;
import com.dalrovia.droidcontrol.util.AddressUtils;
import com.dalrovia.knx.KnxTypeMarker;
import com.dalrovia.knx.type.Controlled3Bit;

import org.eclipse.core.databinding.observable.value.IValueChangeListener;
import org.eclipse.core.databinding.observable.value.ValueChangeEvent;

final class SnapperAddressListener implements IValueChangeListener<Address> {
    private SnapperWizardPage owner;

    SnapperAddressListener(final SnapperWizardPage owner) {
        this.owner = owner;
    }

    @Override
    public void handleValueChange(final ValueChangeEvent<? extends Address> event) {
        final Address address = (Address)event.getObservableValue().getValue();
        if (address == null) {
            return;
        }

        // The type is read once and tested in the same order for both sides, so both values always
        // come from the same case.
        final KnxTypeMarker dataType = address.getDataType();
        // Boolean types default to TRUE on the right and FALSE on the left and VOID to NIL; any
        // other type uses the up and down 3-bit values.
        this.owner.rightValue.setValue(AddressUtils.isBooleanType(dataType) ? Constants.TRUE : dataType == JavascriptAddress.Type.VOID ? Constants.NIL : Controlled3Bit.UP_3);
        this.owner.leftValue.setValue(AddressUtils.isBooleanType(dataType) ? Constants.FALSE : dataType == JavascriptAddress.Type.VOID ? Constants.NIL : Controlled3Bit.DOWN_3);
    }
}
