package com.dalrovia.droidcontrol.config.editor.parts.profiletab;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

/**
 * Listener for the button that collapse/expand the profile structure.
 */
final class ProfileTreeResetListener implements SelectionListener {

    /**
     * The editor is shared, not owned; this listener only reads its tree and profile.
     */
    private ProfileStructureEditor editor;

    ProfileTreeResetListener(ProfileStructureEditor editor) {
        this.editor = editor;
    }

    // Collapse everything, then expand the profile down to its second level.
    @Override
    public final void widgetSelected(SelectionEvent e) {
        editor.tree.collapseAll();
        // Level 2 shows the profile root and its direct children; deeper nodes stay collapsed
        // after the collapseAll above.
        editor.tree.expandToLevel(editor.profile, 2);
    }

    @Override
    public final void widgetDefaultSelected(SelectionEvent e) {
    }
}
