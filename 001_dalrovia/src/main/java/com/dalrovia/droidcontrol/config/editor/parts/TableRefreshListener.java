package com.dalrovia.droidcontrol.config.editor.parts;

import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

/**
 * Modify listener refreshing the table and selecting the first entry upon
 * changes.
 */
final class TableRefreshListener implements ModifyListener {

    private final TableViewer viewer;

    TableRefreshListener(TableViewer viewer) {
        this.viewer = viewer;
    }

    /**
     * Refresh comes first so the selection is made among the filtered entries.
     */
    public final void modifyText(ModifyEvent evt) {
        viewer.refresh();
        ControlFactory.selectFirstItem(viewer);
    }
}
