/*
 * On a selection event, moves the owner's currently selected ExpressionLabel down through
 * owner.moveDown; when getSelectedItem returns null, nothing happens.
 */
package com.dalrovia.droidcontrol.config.editor.parts.profilecontrol;

import com.dalrovia.droidcontrol.config.control.ExpressionLabel;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class MoveSelectionListener extends SelectionAdapter {
	
	private ValueDisplayEditor owner;
	
	MoveSelectionListener(ValueDisplayEditor owner) {
		this.owner = owner;
	}
	
	@Override
	public final void widgetSelected(SelectionEvent event) {
		final ExpressionLabel element;
		
		if ((element = owner.getSelectedItem()) != null)
			owner.moveDown(element);
	}
	
}
