/*
 * Keeps a SingleEntryComponent's layout entry equal to the sole element of an observable list, and
 * enforces that the list never holds more than one entry.
 */
package com.dalrovia.droidcontrol.config.editor.parts;

import com.dalrovia.droidcontrol.config.layout.SingleEntryComponent;
import com.dalrovia.droidcontrol.config.layout.LayoutEntry;

import org.eclipse.core.databinding.observable.list.IListChangeListener;
import org.eclipse.core.databinding.observable.list.ListChangeEvent;
import org.eclipse.core.databinding.observable.list.ListDiffEntry;

final class SingletonLayoutListener implements IListChangeListener {
    private final SingleEntryComponent holder;

    SingletonLayoutListener(final SingleEntryComponent holder1) {
        this.holder = holder1;
    }

    @Override
    public final void handleListChange(final ListChangeEvent event) {
        final ListDiffEntry[] diffEntries = event.diff.getDifferences();
		for (final ListDiffEntry diffEntry : diffEntries) {
            if (diffEntry.isAddition()) {
                // An addition while the component already has an entry throws, so a replacement
                // only works when the removal comes before the addition in the diff.
                if (this.holder.getLayoutEntry() != null) {
                    throw new IllegalStateException("singleton list!");
                }
                this.holder.setLayoutEntry((LayoutEntry<?>) diffEntry.getElement());
            } else {
                // A removal must name exactly the current entry by identity; the component's entry
                // is then set to null.
                if (this.holder.getLayoutEntry() != diffEntry.getElement()) {
                    throw new IllegalStateException();
                }
                this.holder.setLayoutEntry(null);
			}
		}
	}

}
