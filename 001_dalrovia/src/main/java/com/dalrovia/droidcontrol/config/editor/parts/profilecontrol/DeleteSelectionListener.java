/*
 * Handles a selection event by passing the owner's selected ExpressionLabel to owner.editItem;
 * when getSelectedItem returns null, nothing happens.
 */
package com.dalrovia.droidcontrol.config.editor.parts.profilecontrol;

import com.dalrovia.droidcontrol.config.control.ExpressionLabel;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class DeleteSelectionListener extends SelectionAdapter {
	
	private ValueDisplayEditor owner;
	
	DeleteSelectionListener(ValueDisplayEditor owner) {
		this.owner = owner;
	}
	
	@Override
	public final void widgetSelected(SelectionEvent event) {
		final ExpressionLabel element;
		
		if ((element = owner.getSelectedItem()) != null)
			owner.editItem(element);
	}
	
}
