/*
 * Mirrors changes of an observable list into a plain Java collection by replaying each diff entry,
 * so the collection follows additions and removals made after the listener is attached.
 */
package com.dalrovia.droidcontrol.config.editor.parts;

import java.util.Collection;

import org.eclipse.core.databinding.observable.list.IListChangeListener;
import org.eclipse.core.databinding.observable.list.ListChangeEvent;
import org.eclipse.core.databinding.observable.list.ListDiffEntry;

final class CollectionSyncListener implements IListChangeListener {
    private final Collection collection;

    CollectionSyncListener(final Collection collection1) {
        this.collection = collection1;
    }

    @Override
    public final void handleListChange(final ListChangeEvent event) {
        // Every entry that is not an addition is treated as a removal; Collection.remove drops one
        // matching occurrence, so duplicates need one removal entry each.
        final ListDiffEntry[] differences = event.diff.getDifferences();
		for (final ListDiffEntry diff : differences) {
            if (diff.isAddition()) {
                this.collection.add(diff.getElement());
            } else {
                this.collection.remove(diff.getElement());
            }
        }
    }
}
