package com.dalrovia.droidcontrol.config.editor.parts.profiletab;

/**
 * Refresh the controls editor.
 */
final class ControlsRefreshRunnable implements Runnable {

    private ProfileControlsEditor editor;

    ControlsRefreshRunnable(ProfileControlsEditor editor) {
        this.editor = editor;
    }

    @Override
    public final void run() {
        // Refreshes the controls editor when run.
        editor.refresh();
    }
}
