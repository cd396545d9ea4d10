package com.dalrovia.droidcontrol.config.editor.label;

import com.dalrovia.droidcontrol.config.editor.dnd.EditorUtils;

import org.eclipse.jface.viewers.StyledString;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.TextStyle;
import org.eclipse.swt.widgets.Control;

/** Styles the subtitle part of the label. */
final class SubtitleStyler extends StyledString.Styler {

	private LayoutComponentLabelProvider owner;
	private final Control control;

	SubtitleStyler(LayoutComponentLabelProvider owner, Control control) {
		this.owner = owner;
		this.control = control;
	}

	@Override
	public void applyStyles(TextStyle textStyle) {
		// The italic font is created lazily and is owned by the provider, which disposes it.
		textStyle.foreground = control.getDisplay().getSystemColor(SWT.COLOR_DARK_GREEN);
		if (owner.font == null) {
			owner.font = EditorUtils.italicFont(control.getFont());
		}
		textStyle.font = owner.font;
	}
}
