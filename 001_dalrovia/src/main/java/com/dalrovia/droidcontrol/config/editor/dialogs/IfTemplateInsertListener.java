/*
 * When selected, passes "if(" as prefix and ",NIL ,NIL)" as suffix to the owner's two-argument
 * insertText, then returns focus to the expression text.
 */
package com.dalrovia.droidcontrol.config.editor.dialogs;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class IfTemplateInsertListener extends SelectionAdapter {

	private ExpressionDialog owner;

	IfTemplateInsertListener(final ExpressionDialog owner) {
		this.owner = owner;
	}

	@Override
	public final void widgetSelected(final SelectionEvent e) {
		owner.insertText("if(", ",NIL ,NIL)");
		owner.text.setFocus();
	}

}
