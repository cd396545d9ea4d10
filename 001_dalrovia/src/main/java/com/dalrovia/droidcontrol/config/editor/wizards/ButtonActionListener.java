package com.dalrovia.droidcontrol.config.editor.wizards;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Triggers the pattern merge of the owning page when the button is selected.
 */
final class ButtonActionListener extends SelectionAdapter {

    private AddressGroupingPage owner;
    
    ButtonActionListener(AddressGroupingPage owner) {
        this.owner = owner;
    }
    
	@Override
	public void widgetSelected(SelectionEvent e) {
		owner.mergeWithPattern();
	}
	
}
