/*
 * Tells the tree content provider each element's parent and whether it may have children. The
 * parent is whatever the element's details editor returns from getDragData, or null when no editor
 * matches. Only layout entries wrapping a ControlElementComponent report no children.
 */
package com.dalrovia.droidcontrol.config.editor.parts.profiletab;

import com.dalrovia.droidcontrol.config.editor.parts.profilestruct.StructureDetailsEditor;
import com.dalrovia.droidcontrol.config.layout.ControlElementComponent;
import com.dalrovia.droidcontrol.config.layout.LayoutEntry;

import org.eclipse.jface.databinding.viewers.TreeStructureAdvisor;

final class StructureAdvisor extends TreeStructureAdvisor {

    private ProfileStructureEditor editor;

    StructureAdvisor(final ProfileStructureEditor editor) {
        this.editor = editor;
    }

    @Override
    public Object getParent(final Object element) {
        final StructureDetailsEditor<?> detailsEditor = editor.findDetailsEditor(element);
        if (detailsEditor == null) {
            // Probably not a structure
            return null;
        }
        return detailsEditor.getDragData(element);
    }

    @Override
    public Boolean hasChildren(final Object element) {
        if (element instanceof LayoutEntry
                && (((LayoutEntry) element)
                        .getComponent() instanceof ControlElementComponent)) {
            // Layout Controls do not have children
            return Boolean.FALSE;
        }
        // Every other element, including those without a details editor, reports that it may have
        // children.
        return Boolean.TRUE;
    }

}
