/*
 * When selected, inserts the configured text with one space on each side, so "+" becomes " + ".
 * Focus then returns to the expression text.
 */
package com.dalrovia.droidcontrol.config.editor.dialogs;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class PaddedInsertListener extends SelectionAdapter {

	private ExpressionDialog owner;

	private final String text;

	PaddedInsertListener(final ExpressionDialog owner, final String text) {
		this.owner = owner;
		this.text = text;
	}

	@Override
	public final void widgetSelected(final SelectionEvent e) {
		owner.insertText(new StringBuilder(" ").append(text).append(" ").toString());
		owner.text.setFocus();
	}

}
