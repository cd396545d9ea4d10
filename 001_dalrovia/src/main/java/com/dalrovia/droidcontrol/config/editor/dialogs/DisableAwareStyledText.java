package com.dalrovia.droidcontrol.config.editor.dialogs;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Composite;

/**
 * The code editor of the JavaScript connection dialog. When disabled (the code is edited in an
 * external editor) it shows grey and the dialog shows its "editor disabled" label instead.
 */
final class DisableAwareStyledText extends StyledText {

    /**
     * Read on every setEnabled call, so the label may be missing or already disposed when this
     * runs.
     */
    private final EditJavascriptConnectionConfigDialog dialog;

    DisableAwareStyledText(final EditJavascriptConnectionConfigDialog dialog, final Composite parent) {
        super(parent, SWT.BORDER | SWT.MULTI | SWT.V_SCROLL | SWT.H_SCROLL);
        this.dialog = dialog;
    }

    @Override
    public void setEnabled(final boolean enabled) {
        super.setEnabled(enabled);
        // Both colors are set on every call, so enabling again restores the list colors after the
        // grey look.
        setForeground(getDisplay().getSystemColor(enabled ? SWT.COLOR_LIST_FOREGROUND : SWT.COLOR_WIDGET_DISABLED_FOREGROUND));
        setBackground(getDisplay().getSystemColor(enabled ? SWT.COLOR_LIST_BACKGROUND : SWT.COLOR_WIDGET_BACKGROUND));
        // The label is toggled only while it exists and is not disposed; otherwise only the
        // editor's own look changes.
        if (dialog.disabledLabel != null && !dialog.disabledLabel.isDisposed()) {
            dialog.disabledLabel.setVisible(!enabled);
        }
    }
}
