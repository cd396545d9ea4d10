package com.dalrovia.droidcontrol.config.editor.parts.profiletab;

import com.dalrovia.droidcontrol.config.editor.dnd.DragHandler;
import com.dalrovia.droidcontrol.config.editor.dnd.DragHandlerProvider;

/**
 * Delegate lookup of the handler for an element to the profile editor.
 */
final class ProfileDetailsLookup implements DragHandlerProvider {

    private ProfileStructureEditor editor;

    ProfileDetailsLookup(ProfileStructureEditor editor) {
        this.editor = editor;
    }

    @Override
    public final DragHandler getHandler(Object target) {
        // A details editor serves as the drag handler for its element; null means the element has
        // none.
        return editor.findDetailsEditor(target);
    }
}
