/*
 * When selected, passes " (" and ") " as prefix and suffix to the owner's insertText, then focuses
 * the expression text.
 */
package com.dalrovia.droidcontrol.config.editor.dialogs;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class ParenthesizedInsertListener extends SelectionAdapter {

	private ExpressionDialog owner;

	ParenthesizedInsertListener(final ExpressionDialog owner) {
		this.owner = owner;
	}

	@Override
	public final void widgetSelected(final SelectionEvent e) {
		owner.insertText(" (", ") ");
		owner.text.setFocus();
	}

}
