package com.dalrovia.droidcontrol.config.editor.parts;

import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;
import org.eclipse.swt.widgets.Control;

/**
 * Traverse listener which sets the focus on a given table viewer when the
 * down arrow is pressed.
 */
final class TableTraverseListener implements TraverseListener {

    private final TableViewer viewer;

    TableTraverseListener(TableViewer viewer) {
        this.viewer = viewer;
    }

    /**
     * Moves focus from the text to the table only when the table has rows. An existing selection
     * is kept rather than reset to the first item.
     */
    public final void keyTraversed(TraverseEvent evt) {
        if (evt.keyCode == SWT.ARROW_DOWN && viewer.getTable().getItemCount() > 0) {
            if (viewer.getSelection().isEmpty()) {
                ControlFactory.selectFirstItem(viewer);
            }
            Control c = viewer.getControl();
            c.setFocus();
        }
    }
}
