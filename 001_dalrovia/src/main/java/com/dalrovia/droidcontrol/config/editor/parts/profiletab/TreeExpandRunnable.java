/*
 * Runnable posted by ProfileTreeExpansionListener that expands one element of the structure tree
 * through every level, reaching the tree through the listener's editor field.
 */
package com.dalrovia.droidcontrol.config.editor.parts.profiletab;

import org.eclipse.jface.viewers.TreeViewer;

/**
 * Action to expand a room layout and all its children.
 */
final class TreeExpandRunnable implements Runnable {

    private ProfileTreeExpansionListener listener;
    private final Object element;

    TreeExpandRunnable(ProfileTreeExpansionListener listener, Object element) {
        this.listener = listener;
        this.element = element;
    }

    @Override
    public final void run() {
        // TreeViewer.ALL_LEVELS expands every descendant, not just the direct children.
        listener.editor.tree.expandToLevel(element, TreeViewer.ALL_LEVELS);
    }
}
