/*
 * Button listener that expands the whole profile structure tree through
 * ProfileStructureEditor.expandAll on each selection; default selection does nothing.
 */
package com.dalrovia.droidcontrol.config.editor.parts.profiletab;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

final class StructureActionListener implements SelectionListener {

    private ProfileStructureEditor editor;

    StructureActionListener(ProfileStructureEditor editor) {
        this.editor = editor;
    }

    @Override
    public final void widgetSelected(SelectionEvent e) {
        editor.expandAll();
    }

    @Override
    public final void widgetDefaultSelected(SelectionEvent e) {
    }
}
