package com.dalrovia.droidcontrol.config.editor.parts.profiletab;

/**
 * Delete-key action of the controls table: removes the selected controls.
 */
final class ControlsRefreshRunnable implements Runnable {

    private ProfileControlsEditor editor;

    ControlsRefreshRunnable(ProfileControlsEditor editor) {
        this.editor = editor;
    }

    @Override
    public final void run() {
        editor.removeSelected();
    }
}
