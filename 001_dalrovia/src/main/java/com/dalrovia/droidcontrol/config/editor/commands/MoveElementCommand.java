/*
 * Undoable command that moves an element to a new index in an observable list, remembers where it
 * was so undo can put it back, and reselects it in the viewer in both directions when a viewer is
 * set.
 */
package com.dalrovia.droidcontrol.config.editor.commands;

import org.eclipse.core.databinding.observable.list.IObservableList;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.Viewer;

public final class MoveElementCommand<T> extends UndoableViewerCommand
{

    private final IObservableList<T> list;

    private final T element;

    private final int index;

    /**
     * Set in prepare; -1 when the element was not in the list.
     */
    private int previousIndex;

    public MoveElementCommand(Viewer viewer, IObservableList<T> list, T element, int index)
    {
        super(viewer);
        this.list = list;
        this.element = element;
        this.index = index;
    }

    @Override
    protected boolean prepare()
    {
        previousIndex = list.indexOf(element);
        return true;
    }

    @Override
    protected void execute()
    {
        moveTo(index);

        if (viewer != null)
            viewer.setSelection(new StructuredSelection(element), true);
    }

    @Override
    protected void revert()
    {
        moveTo(previousIndex);

        if (viewer != null)
            viewer.setSelection(new StructuredSelection(element), true);
    }

    /**
     * The element is removed before it is added back, so the target index counts positions in the
     * list without it; for example, moving a in [a,b,c] to index 2 gives [b,c] and then [b,c,a].
     */
    private void moveTo(int index)
    {
        list.remove(element);
        // Index -1 only removes, so undoing a move of an element that was not in the list takes it
        // out again.
        if (index != -1)
            list.add(index, element);

    }

}
