/*
 * Button selection handler that asks the grid layout editor to create a child component of one
 * fixed type at the cell focused in the entries viewer, or at no cell when nothing has focus.
 */
package com.dalrovia.droidcontrol.config.editor.parts.profilestruct;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;

final class ChildComponentAddListener extends SelectionAdapter {
    /**
     * Fixed at construction, so every click on this button creates the same kind of component.
     */
    private final ChildComponentType componentType;
    private ControlsGridLayoutDetailsEditor editor;
    
    ChildComponentAddListener(ControlsGridLayoutDetailsEditor editor, ChildComponentType type) {
        this.editor = editor;
        this.componentType = type;
    }
    
    // Without a selected cell, -1 is passed for row and column
    public void widgetSelected(SelectionEvent event) {
        Point point = editor.entriesViewer.getFocusPoint();
        // The focus point holds the column in x and the row in y, so the two are read crosswise
        // here.
        int row = point == null ? -1 : point.y;
        int col = point == null ? -1 : point.x;
        editor.createChild(componentType, row, col);
    }
}
