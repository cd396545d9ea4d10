/*
 * SWT selection listener that, on each selection of its widget, calls removeSelected on the
 * AddressGroupingPage passed to its constructor.
 */
package com.dalrovia.droidcontrol.config.editor.wizards;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class AddAddressListener extends SelectionAdapter {
    private AddressGroupingPage owner;

    AddAddressListener(AddressGroupingPage owner) {
        this.owner = owner;
    }

    @Override
    public final void widgetSelected(SelectionEvent e) {
        owner.removeSelected();
    }
}
