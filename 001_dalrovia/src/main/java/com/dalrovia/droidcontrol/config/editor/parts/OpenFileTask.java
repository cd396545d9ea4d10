package com.dalrovia.droidcontrol.config.editor.parts;

import java.io.File;

/**
 * Writes an autosave copy of the editor's profile into the given folder. Runs on the UI thread,
 * since saving may show error dialogs.
 */
final class OpenFileTask implements Runnable {

    private final ProfileEditorPart part;
    /**
     * Target folder of the autosave copy, handed unchanged to saveToFolder; the profile is
     * whatever the part holds when this runs.
     */
    private final File folder;

    OpenFileTask(ProfileEditorPart part, File folder) {
        this.part = part;
        this.folder = folder;
    }

    @Override
    public final void run() {
        // The copy leaves the revision, the saved position and the dirty state as they are.
        part.profileRegistry.saveToFolder(part.display.getActiveShell(), folder, part.getProfile(), false);
    }
}
