/*
 * Forwards double-clicks in the expression text to the highlighter, which selects the token or gap
 * under the pointer.
 */
package com.dalrovia.droidcontrol.config.editor.dialogs;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

final class HighlightMouseListener extends MouseAdapter {
	private final ExpressionHighlighter highlighter;

	HighlightMouseListener(final ExpressionHighlighter highlighter) {
		this.highlighter = highlighter;
	}

	@Override
	public final void mouseDoubleClick(final MouseEvent e) {
		this.highlighter.selectTokenAt(e);
	}
}
