package com.dalrovia.droidcontrol.config.editor.parts;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;

/**
 * Key listener firing a given runnable after the "delete" key has been
 * released while the table has a selection.
 */
final class DeleteKeyListener extends KeyAdapter {

    private final TableViewer viewer;
    private final Runnable action;

    DeleteKeyListener(TableViewer viewer, Runnable action) {
        this.viewer = viewer;
        this.action = action;
    }

    /**
     * Acts on key release and only with a non-empty selection, so the action can assume something
     * is selected.
     */
    public final void keyReleased(KeyEvent e) {
        if (e.keyCode == SWT.DEL) {
            IStructuredSelection selection = (IStructuredSelection) viewer.getSelection();
            if (selection.isEmpty()) {
                return;
            }

            action.run();
        }
    }
}
