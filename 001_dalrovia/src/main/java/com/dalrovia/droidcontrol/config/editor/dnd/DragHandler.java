package com.dalrovia.droidcontrol.config.editor.dnd;

import org.eclipse.jface.viewers.Viewer;

/**
 * Decides per dragged object whether it may be dragged and where it may be dropped, and carries
 * out the drop.
 */
public interface DragHandler {

    /** @return <code>true</code> if selected item can be dragged to somewhere else */
    boolean isDragEnabled();

    /** @return the data to be dropped, or <code>null</code> */
    Object getDragData(Object dragValue);

    /** @param newSiblingData can be null */
    boolean canDrop(int operation, Object data, Object oldParentData, Object newParentData, Object newSiblingData);

    /** @param newSiblingData can be null */
    boolean performDrop(Viewer viewer, int operation, Object data, Object oldParentData, Object newParentData, Object newSiblingData);

}
