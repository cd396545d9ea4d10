/*
 * Responds to every selection event by calling removeSelected on its owner ValueDisplayEditor,
 * ignoring the event's details.
 */
package com.dalrovia.droidcontrol.config.editor.parts.profilecontrol;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class RefreshSelectionListener extends SelectionAdapter {
	
	private ValueDisplayEditor owner;
	
	RefreshSelectionListener(ValueDisplayEditor owner) {
		this.owner = owner;
	}
	
	@Override
	public final void widgetSelected(SelectionEvent event) {
		owner.removeSelected();
	}
	
}
