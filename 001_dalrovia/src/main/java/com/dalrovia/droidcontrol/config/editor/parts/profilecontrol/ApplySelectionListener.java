package com.dalrovia.droidcontrol.config.editor.parts.profilecontrol;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Selection listener that forwards any selection event to addItem of its owner.
 */
final class ApplySelectionListener extends SelectionAdapter {
	
	private ValueDisplayEditor owner;
	
	ApplySelectionListener(ValueDisplayEditor owner) {
		this.owner = owner;
	}
	
	@Override
	public final void widgetSelected(SelectionEvent event) {
		owner.addItem();
	}
	
}
