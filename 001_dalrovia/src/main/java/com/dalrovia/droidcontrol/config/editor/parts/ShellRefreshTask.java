package com.dalrovia.droidcontrol.config.editor.parts;

import org.eclipse.swt.widgets.Shell;

/**
 * Nudges the shell size once after an editor opened, so that it lays out again.
 */
final class ShellRefreshTask implements Runnable {

    private final Shell shell;

    ShellRefreshTask(Shell shell) {
        this.shell = shell;
    }

    @Override
    public final void run() {
        // A static helper is used, so the task needs only the shell and not the part.
        ProfileEditorPart.refreshShell(shell);
    }
}
