/*
 * Viewer filter that shows only the addresses for which the dialog reports the currently chosen
 * control type as applicable. It reads the shared controlType value on every call, so refreshing
 * the viewer after the value changes applies the new type.
 */
package com.dalrovia.droidcontrol.config.editor.dialogs;

import com.dalrovia.droidcontrol.config.Address;
import com.dalrovia.droidcontrol.config.control.ControlType;

import org.eclipse.core.databinding.observable.value.WritableValue;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;

final class ControlTypeFilter extends ViewerFilter {

    private final WritableValue<ControlType> controlType;
    private CreateControlsFromAddressesDialog dialog;

    /* package */ControlTypeFilter(CreateControlsFromAddressesDialog dialog, WritableValue<ControlType> controlType) {
        this.dialog = dialog;
        this.controlType = controlType;
    }

    @Override
    public final boolean select(Viewer viewer, Object parentElement, Object element) {
        // While no control type is chosen, every address is hidden.
        if (controlType.getValue() == null) {
            return false;
        }
        Address address = (Address) element;
        return dialog.isControlTypeApplicable(address, controlType.getValue());
    }
}
