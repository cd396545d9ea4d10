/*
 * SWT selection listener that, on each selection of its widget, calls pairSelected on the
 * AddressGroupingPage passed to its constructor.
 */
package com.dalrovia.droidcontrol.config.editor.wizards;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class ReadOnlyListener extends SelectionAdapter {
    private AddressGroupingPage owner;

    ReadOnlyListener(AddressGroupingPage owner) {
        this.owner = owner;
    }

    @Override
    public final void widgetSelected(SelectionEvent e) {
        owner.pairSelected();
    }
}
