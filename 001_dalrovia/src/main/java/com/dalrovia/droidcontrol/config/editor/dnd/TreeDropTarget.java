package com.dalrovia.droidcontrol.config.editor.dnd;

import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.ViewerDropAdapter;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.TransferData;
import org.eclipse.swt.widgets.TreeItem;

final class TreeDropTarget extends ViewerDropAdapter {

    private final TreeViewer viewer;
    private final DragHandlerProvider handlers;

    public TreeDropTarget(TreeViewer viewer, DragHandlerProvider handlers) {
        super(viewer);
        this.viewer = viewer;
        this.handlers = handlers;
    }

    // Called continuously as the drag cursor moves around
    @Override
    public boolean validateDrop(Object target, int operation, TransferData transferType) {
        if (target == null)
            return false;

        // Ignore demands to drag other stuff
        if (!ObjectTransfer.INSTANCE.isSupportedType(transferType))
            return false;

        // The dragged data is held by the transfer itself
        final Object data;
        if ((data = ObjectTransfer.INSTANCE.getData()) == null)
            return false;

        // Check target validity
        return canDropAt(operation, data, target);
    }

    private boolean canDropAt(int operation, Object data, Object target) {

        // Get the parent data item, depending on where we dropped the item
        final Object transformedData = transformDragData(data);
        final int location = getCurrentLocation();
        // A drop onto an item makes that item the new parent with no sibling, so the dragged item
        // is appended.
        if (location == LOCATION_ON) { // Dropped onto an existing parent item

            // Reject moving the last child onto its own parent
            if (operation == DND.DROP_MOVE && data == getLastChildData())
                return false;
            return canDropTo(operation, transformedData, data, target, null);

        } else { // Dropped between parent items

            // Reject drops without a parent item
            final TreeItem dropTargetParent;
            // Top-level items have no parent item, so drops between root items are always
            // rejected.
            if ((dropTargetParent = getDropTargetItem()) == null)
                return false;

            // Reject parent items without data
            final Object oldParentValue;
            if ((oldParentValue = dropTargetParent.getData()) == null)
                return false;

            if (location == LOCATION_BEFORE) {
                // Reject if dropped onto itself
                if (operation == DND.DROP_MOVE && data == target)
                    return false;
                // Reject if dropped after itself
                if (operation == DND.DROP_MOVE && data == getPreviousSiblingData(dropTargetParent, target))
                    return false;
                return canDropTo(operation, transformedData, data, oldParentValue, target);
            } else if (location == LOCATION_AFTER) {
                // Reject if dropped onto itself
                if (operation == DND.DROP_MOVE && data == target)
                    return false;
                final Object nextSiblingData = getNextSiblingData(dropTargetParent, target);
                // Reject if dropped before itself
                if (operation == DND.DROP_MOVE && data == nextSiblingData)
                    return false;
                // Dropping after the target is expressed as inserting before the next sibling,
                // which is null at the end of the list.
                return canDropTo(operation, transformedData, data, oldParentValue, nextSiblingData);
            }
            return false;
        }

    }

    private boolean canDropTo(int operation, Object transformedData, Object newItemData, Object parentData, Object targetItemData) {
        final DragHandler handler;
        // Validity is decided by the handler of the new parent, not the dragged item.
        if ((handler = handlers.getHandler(parentData)) == null)
            return false;
        return handler.canDrop(operation, transformedData, newItemData, parentData, targetItemData);
    }

    @Override
    public boolean performDrop(Object data) {

        // Data item is supplied from the drag source
        if (data == null)
            return false;

        // Determine the drop target
        Object target = determineTarget(getCurrentEvent());
        if (target == null)
            return false;

        // Check that data matches internal type we set
        if (!ObjectTransfer.INSTANCE.isSupportedType(getCurrentEvent().currentDataType))
            return false;
        final int operation = getCurrentOperation();

        // Recheck the drop target for good measure
        if (!canDropAt(operation, data, target)) {
            return false;
        }

        // Get the parent data item, depending on where we dropped the item
        final Object transformedData = transformDragData(data);
        final int location = getCurrentLocation();
        if (location == LOCATION_ON) {
            return dropTo(operation, transformedData, data, target, null);
        }
        else {
            final TreeItem dropTargetItem;
            // The getDropTargetItem result is not null here because canDropAt already rejected
            // drops without a parent item.
            final Object parentData = (dropTargetItem = getDropTargetItem()).getData();

            // Position the item according to the drop location
            if (location == LOCATION_BEFORE) {
                return dropTo(operation, transformedData, data, parentData, target);
            } else if (location == LOCATION_AFTER) {
                final Object nextSiblingData = getNextSiblingData(dropTargetItem, target);
                return dropTo(operation, transformedData, data, parentData, nextSiblingData);
            }
            return false;
        }
    }

    private boolean dropTo(int operation, Object transformedData, Object removeData, Object parentData, Object insertData) {
        final DragHandler handler;
        if ((handler = handlers.getHandler(parentData)) == null)
            return false;

        return handler.performDrop(viewer, operation, transformedData, removeData, parentData, insertData);
    }

    /** @return <code>null</code> if no handler exists for the data */
    private Object transformDragData(Object data) {
        final DragHandler handler;
        if ((handler = handlers.getHandler(data)) == null)
            return null;
        return handler.getDragData(data);
    }

    private Object getLastChildData() {
        final TreeItem[] children;
        // Data on TreeItems is compared by identity, so the last child must be the same object as
        // the dragged data.
        if ((children = ((TreeItem) getCurrentEvent().item).getItems()).length > 0) {
            final TreeItem lastChild;
            return (lastChild = children[children.length - 1]).getData();
        }
        return null;
    }

    /**
     * @return the parent of the item under the drop location, or
     * <code>null</code> if there is no such item
     */
    private TreeItem getDropTargetItem() {
        final TreeItem treeItem;
        if ((treeItem = (TreeItem) getCurrentEvent().item) == null)
            return null;
        return treeItem.getParentItem();
    }

    private static Object getPreviousSiblingData(TreeItem parentItem, Object targetData) {
        Object previousData = null;
        for (final TreeItem item : parentItem.getItems()) {
            // Returns null when the target is first or absent, which a null dragged object would
            // never equal.
            if (item.getData() == targetData)
                return previousData;
            previousData = item.getData();
        }
        return null;
    }

    private static Object getNextSiblingData(TreeItem parentItem, Object targetData) {
        boolean found = false;
        for (final TreeItem item : parentItem.getItems()) {
            if (found)
                return item.getData();
            if (item.getData() == targetData)
                found = true;
        }
        return null;
    }

}
