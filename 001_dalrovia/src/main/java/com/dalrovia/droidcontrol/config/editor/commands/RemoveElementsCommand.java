/*
 * Undoable command that removes a collection of elements from an observable list and, on undo,
 * reinserts them at the positions they held before.
 */
package com.dalrovia.droidcontrol.config.editor.commands;

import java.util.Collection;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import org.eclipse.core.databinding.observable.list.IObservableList;
import org.eclipse.jface.viewers.Viewer;

public final class RemoveElementsCommand<T> extends UndoableViewerCommand
{

    private final IObservableList<T> list;

    private final Collection<T> elements;

    private SortedMap<Integer, T> indexedElements;

    public RemoveElementsCommand(Viewer viewer, IObservableList<T> list, Collection<T> elements)
    {
        super(viewer);
        this.list = list;
        this.elements = elements;
    }

    @Override
    protected boolean prepare()
    {

        indexedElements = new TreeMap<Integer, T>();
        for (T element : elements)
        {
            int index = list.indexOf(element);
            // Elements absent from the list are left out of the index map, and only the first
            // index of each element is recorded; if none are present, prepare returns false and
            // nothing runs.
            if (index != -1)
                indexedElements.put(index, element);
        }

        if (indexedElements.isEmpty())
            return false;

        return true;
    }

    @Override
    protected void execute()
    {
        list.removeAll(elements);
    }

    @Override
    protected void revert()
    {
        // TreeMap iterates indices in ascending order, which rebuilds the original order: removing
        // b and d from [a,b,c,d] records {1:b,3:d} and leaves [a,c]; adding b at 1 gives [a,b,c],
        // then d at 3 gives [a,b,c,d].
        for (Map.Entry<Integer, T> indexedElement : indexedElements.entrySet())
            list.add(indexedElement.getKey(), indexedElement.getValue());
    }

}
