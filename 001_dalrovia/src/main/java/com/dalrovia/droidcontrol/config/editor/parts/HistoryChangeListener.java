package com.dalrovia.droidcontrol.config.editor.parts;

import com.dalrovia.droidcontrol.config.editor.history.History;
import com.dalrovia.droidcontrol.config.editor.history.HistoryListener;

/**
 * Follows the history position of the editor and marks the part dirty whenever that position
 * differs from the one last saved.
 */
final class HistoryChangeListener implements HistoryListener {

    private final ProfileEditorPart part;

    HistoryChangeListener(ProfileEditorPart part) {
        this.part = part;
    }

    @Override
    public final void onEvent(History.Event event) {
        // currentIndex counts the operations applied. An event not listed leaves it unchanged but
        // still updates the dirty flag.
        switch(event) {
            case EXECUTE:
                // A new operation drops the redo stack, so a saved position ahead of the current
                // one can no longer be reached.
                if(part.savedIndex > part.currentIndex) {
                    part.markNeverSaved();
                }
                // Example: saved at 3 and undone to 1. A new operation makes currentIndex 2, and
                // index 3 can never again mean the saved state.
                part.currentIndex++;
                break;
            case UNDO:
                part.currentIndex--;
                break;
            case REDO:
                part.currentIndex++;
                break;
        }
        // Undoing back to the saved position makes the editor clean again.
        part.dirtyable.setDirty(part.currentIndex != part.savedIndex);
    }
}
