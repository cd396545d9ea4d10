package com.dalrovia.droidcontrol.config.editor.parts.profilestruct;

import com.dalrovia.droidcontrol.config.editor.commands.AddElementCommand;
import com.dalrovia.droidcontrol.config.editor.commands.MoveElementCommand;
import com.dalrovia.droidcontrol.config.editor.commands.RemoveElementsCommand;
import com.dalrovia.droidcontrol.config.editor.dnd.DragHandler;
import com.dalrovia.droidcontrol.config.editor.help.ActivationListener;
import com.dalrovia.droidcontrol.config.editor.help.HelpContextActivator;
import com.dalrovia.droidcontrol.config.editor.history.History;
import com.dalrovia.droidcontrol.config.editor.parts.ControlFactory;
import com.dalrovia.droidcontrol.config.editor.parts.ObservableListCache;
import com.dalrovia.droidcontrol.config.editor.parts.SelectionSource;
import com.dalrovia.droidcontrol.config.editor.parts.profiletab.ProfileStructureEditor;
import com.dalrovia.droidcontrol.config.editor.util.IdGenerator;
import com.dalrovia.droidcontrol.config.util.CompositeHistoryItem;

import java.util.Collections;

import javax.inject.Inject;

import org.eclipse.core.databinding.observable.list.IObservableList;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * Abstract superclass for the details editors of the profile structure.
 * Subclasses show and edit one kind of element of the profile structure.
 */
public abstract class StructureDetailsEditor<T> implements DragHandler, ActivationListener {

    /** The context. Injected. */
    @Inject
    protected IEclipseContext context;

    /** Generator for ids. Injected. */
    @Inject
    protected IdGenerator idFactory;

    /** Factory for widgets. Injected. */
    @Inject
    protected ControlFactory factory;

    /** Undo/redo history. Injected. */
    @Inject
    protected History history;

    /** Cache for observable lists. Injected. */
    @Inject
    protected ObservableListCache observableCache;

    /**
     * Used to navigate the main editor to a selected element.
     */
    @Inject
    protected SelectionSource mainEditorNavigation;

    /** Editor for profile structure. */
    @Inject
    protected ProfileStructureEditor profileStructureEditor;

    /** The one control returned when createPart is first called. */
    private Control control = null;

    /** Manages toggling help contexts when this editor is activated/deactivated. */
    private final HelpContextActivator editState;

    /**
     * Label provider shown in the structure viewer for this kind of element.
     */
    private final ILabelProvider labelProvider;

    /**
     * Creates a details editor.
     * @param editState activator toggling the help context of this editor
     * @param labelProvider the label provider for the structure viewer
     */
    protected StructureDetailsEditor(HelpContextActivator editState, ILabelProvider labelProvider) {
        // The activator sets the help context on activation and backs isDirty.
        this.editState = editState;
        this.labelProvider = labelProvider;
    }


    /**
     * Returns the label provider for the structure viewer.
     * @return the label provider
     */
    public final ILabelProvider getLabelProvider() {
        return labelProvider;
    }

    /**
     * {@inheritDoc}
     *
     * This implementation returns <code>false</code>.
     *
     * @see com.dalrovia.droidcontrol.config.editor.dnd.DragHandler#isDragEnabled()
     */
    @Override
    public boolean isDragEnabled() {
        // Subclasses turn dragging on by overriding this.
        return false;
    }

    /**
     * {@inheritDoc}
     *
     * This implementation returns <code>false</code>.
     *
     */
    @Override
    public boolean canDrop(int operation, Object sourceParent, Object element, Object targetParent, Object targetElement) {
        // With this default every drop is refused.
        return false;
    }

    /**
     * {@inheritDoc}
     *
     * This implementation supports reordering as well as moving between
     * parents. Subclasses must implement {@link #canDrop(int, Object, Object,
     * Object, Object)} to support drag & drop.
     *
     * @see com.dalrovia.droidcontrol.config.editor.dnd.DragHandler#performDrop(org.eclipse.jface.viewers.Viewer,
     *      int, java.lang.Object, java.lang.Object, java.lang.Object,
     *      java.lang.Object)
     */
    @Override
    public final boolean performDrop(Viewer viewer, int operation, Object sourceParent, Object element, Object targetParent, Object targetElement) {
        boolean accepted;
        // A copy drop only asks canReorder and changes nothing; a move drop performs the change;
        // any other operation throws.
        if (operation == DND.DROP_COPY)
            accepted = canReorder(element, targetParent);
        else if (operation == DND.DROP_MOVE)
            accepted = performDrop(viewer, sourceParent, element, targetParent, targetElement);
        else
            throw new IllegalStateException();
        return accepted;
    }

    /**
     * Whether the given element may be reordered. Returns <code>false</code> by default.
     * @param element the element to check
     * @param target the target parent
     * @return true if an element can be reordered
     */
    protected boolean canReorder(Object element, Object target) {
        return false;
    }

    /**
     * Performs a move drop. Can be overridden for more involved use cases.
     * @param viewer the viewer containing the transfer
     * @param sourceParent the source parent
     * @param element the element to drop
     * @param targetParent the target parent
     * @param targetElement the element before which to insert, or null to append
     * @return true if the drop was accepted
     * @see #performDrop(org.eclipse.jface.viewers.Viewer, int, java.lang.Object, java.lang.Object, java.lang.Object, java.lang.Object)
     */
    protected boolean performDrop(Viewer viewer, Object sourceParent, Object element, Object targetParent, Object targetElement) {
        boolean accepted;
        // Identity comparison: the same parent object means a reorder, otherwise the element
        // changes parent.
        if (sourceParent == targetParent) {
            // reordering within the same parent
            int sourceIndex, targetIndex;

            // Both indexes come from the same list, so they stay consistent for the move.
            IObservableList children = getChildren(sourceParent);
            sourceIndex = children.indexOf(element);

            // A null target appends at the end.
            if (targetElement != null)
                targetIndex = children.indexOf(targetElement);
            else
                // dropped on empty space
                targetIndex = children.size();
            // The moved element is taken out first, so targets behind it shift down by one.
            // Example: moving index 1 before index 4 in five elements yields index 3.
            if (sourceIndex < targetIndex)
                targetIndex--;

            // A drop onto its own position, or right before its successor, makes no change and is
            // reported as not accepted.
            if (sourceIndex != targetIndex) {
                accepted = true;
                history.execute(new MoveElementCommand(viewer, children, element, targetIndex));
            }
            else {
                accepted = false;
            }
        }
        else {
            // move element to a different parent
            RemoveElementsCommand removeItem = new RemoveElementsCommand(viewer, getChildren(sourceParent), Collections.singleton(element));

            // Index is taken from the target list before removal, which is safe because removal
            // happens in a different list.
            final IObservableList children = getChildren(targetParent);
            int index;
            if (targetElement != null)
                index = children.indexOf(targetElement);
            else
                index = children.size();

            AddElementCommand addItem = new AddElementCommand(viewer, children, element, index);
            // Remove and add form one history item, so undo restores the element to its old parent
            // in one step.
            history.execute(new CompositeHistoryItem(removeItem, addItem));
            accepted = true;
        }
        return accepted;
    }

    /** {@inheritDoc} */
    @Override
    public abstract Object getDragData(Object element);

    /**
     * Returns the children of the given element.
     * @param parentElement the parent element
     * @return the children
     */
    public abstract IObservableList<T> getChildren(Object parentElement);

    /**
     * Creates the controls contained in the details editor on first call and shows the given element.
     * @param parent the parent composite
     * @param element the element to display (type depends on subclass)
     * @return the created control
     */
    public final Control createPart(Composite parent, Object element) {
        // Controls are built only on the first call; later calls reuse them and just show the new
        // element.
        if (control == null) {
            control = createControl(parent);
        }
        // Runs on every call, so the shown element is always the one passed last.
        setElement(element);
        return control;
    }

    /**
     * Creates the controls contained in the details editor.
     * @param parent the parent composite
     * @return the created control
     */
    protected abstract Control createControl(Composite parent);

    /**
     * Sets the current element to edit. Causes the viewers to refresh.
     * @param element the element (type depends on subclass)
     */
    protected abstract void setElement(Object element);

    /**
     * Resets and updates the contents of the editor. Does nothing by default.
     */
    public void reset() {
    }

    /**
     * Expands the profile structure viewer.
     */
    protected final void refreshStructure() {
        // Expands all nodes of the structure viewer.
        profileStructureEditor.expandAll();
    }

    /** {@inheritDoc} */
    @Override
    public void setActive(boolean active) {
        // Activation is passed to the help context activator.
        editState.setActive(active);
    }

    /**
     * Returns the active state held by the help context activator.
     * @return the active state
     */
    public final boolean isDirty() {
        // Reports the activation state, not unsaved changes.
        return editState.isActive();
    }
}
