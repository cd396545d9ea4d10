/*
 * Shows the note part of a configuration label in dark gray italics, using one italic font that is
 * created lazily and kept on the StyledConfigLabelProvider, which disposes it.
 */
package com.dalrovia.droidcontrol.config.editor.label;

import com.dalrovia.droidcontrol.config.editor.dnd.EditorUtils;

import org.eclipse.jface.viewers.StyledString;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.TextStyle;
import org.eclipse.swt.widgets.Control;

/** Dims the appearance of the text */
final class DimStyler extends StyledString.Styler {

	private StyledConfigLabelProvider provider;
	private final Control control;

	DimStyler(StyledConfigLabelProvider provider, Control control) {
		this.provider = provider;
		this.control = control;
	}

	@Override
	public void applyStyles(TextStyle textStyle) {
		textStyle.foreground = control.getDisplay().getSystemColor(SWT.COLOR_DARK_GRAY);
		// The font is derived once from the control's font, so every dimmed cell reuses the same
		// instance.
		if (provider.font == null) {
			provider.font = EditorUtils.italicFont(control.getFont());
		}
		textStyle.font = provider.font;
	}
}
