/*
 * Caches one observable list per layout-constraints class and single-entry component, created on
 * first request and seeded with the component's current layout entry. Each list gets a
 * SingletonLayoutListener, so edits to the list write back to the component. disposeAll disposes
 * every cached list but leaves the maps filled.
 */
package com.dalrovia.droidcontrol.config.editor.parts;

import com.dalrovia.droidcontrol.config.layout.SingleEntryComponent;
import com.dalrovia.droidcontrol.config.layout.LayoutConstraints;
import com.dalrovia.droidcontrol.config.layout.LayoutEntry;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.databinding.observable.list.IObservableList;
import org.eclipse.core.databinding.observable.list.WritableList;

final class LayoutEntryRegistry {
    private final Map<Class<?>, Map<?, ?>> cache;

    public final <T extends LayoutConstraints> IObservableList<LayoutEntry<T>> getEntries(Class<T> class1, SingleEntryComponent<T> container) {
        // The unchecked cast holds because this method is the only place that puts maps into the
        // private cache.
        Map<SingleEntryComponent<T>, IObservableList<LayoutEntry<T>>> map2 = (Map<SingleEntryComponent<T>, IObservableList<LayoutEntry<T>>>) this.cache.get(class1);
        if (map2 == null) {
            map2 = new HashMap<>();
            this.cache.put(class1, map2);
        }

        // Components are map keys, so lookup uses their equals and hashCode; a repeat request
        // returns the same list.
        IObservableList<LayoutEntry<T>> list = map2.get(container);
        if (list == null) {
            list = new WritableList<>();
            LayoutEntry<T> layoutEntry;
            // A component with no entry yields an empty list.
            if ((layoutEntry = container.getLayoutEntry()) != null) {
                list.add(layoutEntry);
            }

            list.addListChangeListener(new SingletonLayoutListener(container));
            map2.put(container, list);
        }

        return list;
    }

    public final void disposeAll() {
        for (final Map<?, ?> map : this.cache.values()) {
            for (final Object obj : map.values()) {
                if (obj != null && obj instanceof IObservableList) {
                    ((IObservableList) obj).dispose();
                }
            }
        }
    }

    private LayoutEntryRegistry(byte unused) {
        this.cache = new HashMap<>();
    }

    LayoutEntryRegistry() {
        this((byte) 0);
    }
}
