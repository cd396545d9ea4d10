/*
 * Tree listener that, whenever a RoomLayout element is expanded, posts a TreeExpandRunnable to the
 * tree's display to expand that element through all levels; collapse events do nothing.
 */
package com.dalrovia.droidcontrol.config.editor.parts.profiletab;

import com.dalrovia.droidcontrol.config.RoomLayout;

import org.eclipse.jface.viewers.ITreeViewerListener;
import org.eclipse.jface.viewers.TreeExpansionEvent;

/**
 * Fully expand room layouts when they are expanded.
 */
final class ProfileTreeExpansionListener implements ITreeViewerListener {

    ProfileStructureEditor editor;

    ProfileTreeExpansionListener(ProfileStructureEditor editor) {
        this.editor = editor;
    }

    @Override
    public final void treeExpanded(TreeExpansionEvent event) {
        final Object element = event.getElement();
        if (element instanceof RoomLayout) {
            // asyncExec defers the full expansion until after the current expansion event has been
            // handled, instead of changing the tree inside it.
            editor.tree.getTree().getDisplay().asyncExec(new TreeExpandRunnable(this, element));
        }
    }

    @Override
    public final void treeCollapsed(TreeExpansionEvent event) {
    }
}
