package com.dalrovia.droidcontrol.config.editor.parts;

import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Makes the tab the user selects the active one, so the help context follows it.
 */
final class TabSelectionListener extends SelectionAdapter {

    private final ProfileEditorPart part;

    TabSelectionListener(ProfileEditorPart part) {
        this.part = part;
    }

    @Override
    public final void widgetSelected(SelectionEvent e) {
        // For a tab folder selection, e.item is the chosen CTabItem, so the cast always holds.
        part.showTab((CTabItem) e.item);
    }
}
