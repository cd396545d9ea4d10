/*
 * Mouse listener that clears the viewer's selection when a press lands on table space with no row
 * under it, such as below the last row.
 */
package com.dalrovia.droidcontrol.config.editor.wizards;

import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Point;

final class TableEmptySpaceDeselector extends MouseAdapter {
    private final TableViewer viewer;

    public TableEmptySpaceDeselector(TableViewer viewer) {
        this.viewer = viewer;
    }

    @Override
    public final void mouseDown(MouseEvent e) {
        // getItem returns null for points outside every item, so presses on a row keep the normal
        // selection behaviour.
        if (viewer.getTable().getItem(new Point(e.x, e.y)) == null) {
            viewer.setSelection(StructuredSelection.EMPTY);
        }
    }
}
