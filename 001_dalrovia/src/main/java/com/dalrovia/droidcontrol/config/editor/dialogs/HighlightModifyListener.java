/*
 * Re-runs highlighting after every edit of the text, which also refreshes the token list that
 * double-click selection reads.
 */
package com.dalrovia.droidcontrol.config.editor.dialogs;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

final class HighlightModifyListener implements ModifyListener {
	private final ExpressionHighlighter highlighter;

	HighlightModifyListener(final ExpressionHighlighter highlighter) {
		this.highlighter = highlighter;
	}

	@Override
    public final void modifyText(final ModifyEvent e) {
		this.highlighter.refreshHighlighting();
	}
}
