/*
 * Tracks the ids of controls added to or removed from an observable list of ControlConfig objects,
 * and writes the updated id set to a scene button config after every change event.
 */
package com.dalrovia.droidcontrol.config.editor.parts;

import com.dalrovia.droidcontrol.config.control.ControlConfig;
import com.dalrovia.droidcontrol.config.control.SceneButtonConfig;

import java.util.HashSet;
import java.util.List;

import org.eclipse.core.databinding.observable.list.IListChangeListener;
import org.eclipse.core.databinding.observable.list.ListChangeEvent;
import org.eclipse.core.databinding.observable.list.ListDiffEntry;

final class TargetIdsListener implements IListChangeListener<ControlConfig> {
    private final List ids;

    private final SceneButtonConfig config;

    TargetIdsListener(final List ids1, final SceneButtonConfig config1) {
        this.ids = ids1;
        this.config = config1;
    }

    @Override
    public final void handleListChange(final ListChangeEvent<? extends ControlConfig> event) {
        final ListDiffEntry[] differences = event.diff.getDifferences();
        for (final ListDiffEntry diff : differences) {
            final String id = ((ControlConfig) diff.getElement()).getId();
            if (diff.isAddition()) {
                this.ids.add(id);
            } else {
                // List.remove drops only the first equal id, so an id added twice needs two
                // removals.
                this.ids.remove(id);
            }
        }
        // A fresh HashSet is passed each time, which drops duplicates and keeps the config from
        // sharing the ids list.
        this.config.setTargetControlIds(new HashSet<>(this.ids));
    }
}
