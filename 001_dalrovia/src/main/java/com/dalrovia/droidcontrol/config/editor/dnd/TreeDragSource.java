/*
 * Starts a drag only when the first selected element has a handler that allows dragging. It stores
 * that element in the shared ObjectTransfer and clears it when the drag finishes.
 */
package com.dalrovia.droidcontrol.config.editor.dnd;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.dnd.DragSourceAdapter;
import org.eclipse.swt.dnd.DragSourceEvent;

final class TreeDragSource extends DragSourceAdapter {

    private final TreeViewer viewer;
    private final DragHandlerProvider handlers;

    public TreeDragSource(TreeViewer viewer, DragHandlerProvider handlers) {
        this.viewer = viewer;
        this.handlers = handlers;
    }

    @Override
    public void dragStart(DragSourceEvent e) {

        // See whether this element can be dragged
        final IStructuredSelection selection;
        final Object item = (selection = (IStructuredSelection) viewer.getSelection()).getFirstElement(); // single select only
        final DragHandler handler;
        // For an empty selection getHandler is never called, and a null handler vetoes the drag.
        final boolean isDraggable = item != null && (handler = handlers.getHandler(item)) != null && handler.isDragEnabled();
        e.doit = isDraggable;
        ObjectTransfer.INSTANCE.setData(isDraggable ? item : null);
    }

    @Override
    public void dragFinished(DragSourceEvent e) {
        // Cleared whether or not the drop succeeded, so a stale object is not offered to a later
        // drop.
        ObjectTransfer.INSTANCE.setData(null);
    }

}
