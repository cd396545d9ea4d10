package com.dalrovia.droidcontrol.config.editor.parts.profilecontrol;

import com.dalrovia.droidcontrol.config.control.ExpressionLabel;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Selection listener that acts on the owner's selected item; nothing happens when no item is
 * selected.
 */
final class EditSelectionListener extends SelectionAdapter {
	
	private ValueDisplayEditor owner;
	
	EditSelectionListener(ValueDisplayEditor owner) {
		this.owner = owner;
	}
	
	@Override
	public final void widgetSelected(SelectionEvent event) {
		final ExpressionLabel element;
		
		// getSelectedItem may return null, so the call is made only when an item exists.
		if ((element = owner.getSelectedItem()) != null)
			owner.moveUp(element);
	}
	
}
