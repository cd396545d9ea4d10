package com.dalrovia.droidcontrol.config.editor.parts.profiletab;

import com.dalrovia.droidcontrol.config.RoomLayout;

import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;

/**
 * When the user double clicks on some element in the profile tree editor,
 * an expanded element is collapsed, a room layout is fully expanded and any other element is expanded.
 */
final class ProfileTreeDoubleClickListener implements IDoubleClickListener {

    private ProfileStructureEditor editor;

    ProfileTreeDoubleClickListener(ProfileStructureEditor editor) {
        this.editor = editor;
    }

    @Override
    public final void doubleClick(DoubleClickEvent event) {
        // Only the first element is used, so with several selected the double click acts on one of
        // them.
        final IStructuredSelection selection = (IStructuredSelection) event.getSelection();
        final Object selected = selection.getFirstElement();
        // An expanded element is collapsed whatever its type; only collapsed elements are
        // expanded.
        if (editor.tree.getExpandedState(selected)) {
            editor.tree.setExpandedState(selected, false);
        } else {
            if(selected instanceof RoomLayout) {
                // A room layout opens all levels at once, so its whole content shows with one
                // double click.
                editor.tree.expandToLevel(selected, TreeViewer.ALL_LEVELS);
            } else {
                editor.tree.setExpandedState(selected, true);
            }
        }
    }
}
