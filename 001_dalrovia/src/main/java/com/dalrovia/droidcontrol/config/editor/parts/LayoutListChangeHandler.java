/*
 * Reacts to changes in a list of grid layout entries by clearing a target list and refilling it
 * from a source list's visible entries through ObservableListCache.copyVisibleEntries.
 */
package com.dalrovia.droidcontrol.config.editor.parts;

import com.dalrovia.droidcontrol.config.layout.ControlElementComponent;
import com.dalrovia.droidcontrol.config.layout.GridLayoutEntry;
import com.dalrovia.droidcontrol.config.layout.LayoutEntry;

import org.eclipse.core.databinding.observable.list.IListChangeListener;
import org.eclipse.core.databinding.observable.list.IObservableList;
import org.eclipse.core.databinding.observable.list.ListChangeEvent;
import org.eclipse.core.databinding.observable.list.ListDiffEntry;

/**
 * Rebuilds the target list from the visible entries of the source list whenever a change involves
 * an element that is not a ControlElementComponent.
 */
final class LayoutListChangeHandler implements IListChangeListener<GridLayoutEntry> {
    private final IObservableList sourceList;
    private final IObservableList targetList;

    /**
     * The first list is the one that gets refilled; the second is read from.
     */
    LayoutListChangeHandler(ObservableListCache x, IObservableList list, IObservableList list1) {
        targetList = list;
        sourceList = list1;
    }

    public final void handleListChange(final ListChangeEvent<? extends GridLayoutEntry> listChangeEvent) {
        for (ListDiffEntry entry : listChangeEvent.diff.getDifferences()) {
            LayoutEntry layoutEntry = (LayoutEntry) entry.getElement();
            // Changes that touch only ControlElementComponent entries leave the target alone. The
            // first other entry triggers one full rebuild, and break stops further rebuilds for
            // the same event.
            if (!(layoutEntry.getComponent() instanceof ControlElementComponent)) {
                this.targetList.clear();
                ObservableListCache.copyVisibleEntries(this.sourceList, this.targetList);
                break;
            }
        }
    }
}
