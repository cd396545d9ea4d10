/*
 * Selection handler that removes whichever grid entries are selected in the layout editor, reading
 * that selection at the moment the widget is selected.
 */
package com.dalrovia.droidcontrol.config.editor.parts.profilestruct;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class GridSelectionAdapter extends SelectionAdapter {
    private ControlsGridLayoutDetailsEditor editor;
    
    GridSelectionAdapter(ControlsGridLayoutDetailsEditor editor) {
        this.editor = editor;
    }

    @Override
    public void widgetSelected(SelectionEvent event) {
        editor.removeEntries(editor.getSelectedEntries());
    }
}
