/*
 * Text styler that paints string ranges in the display's dark gray system color.
 */
package com.dalrovia.droidcontrol.config.editor.util;

import org.eclipse.jface.viewers.StyledString;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.TextStyle;
import org.eclipse.swt.widgets.Shell;

/**
 * Styles string ranges dark gray
 *
 */
final class ForegroundStyler extends StyledString.Styler {

    private final Shell shell;

    ForegroundStyler(Shell shell) {
        this.shell = shell;
    }

    public final void applyStyles(TextStyle textStyle) {
        // The color is a system color of the shell's display, not one created here.
        textStyle.foreground = shell.getDisplay().getSystemColor(SWT.COLOR_DARK_GRAY);
    }
}
