/*
 * ConfigWizard.linkPages puts one of these on each linked enabled value. When the source fires,
 * the new value is written into every other value in the list.
 */
package com.dalrovia.droidcontrol.config.editor.wizards;

import java.util.ArrayList;
import java.util.Iterator;

import org.eclipse.core.databinding.observable.value.IValueChangeListener;
import org.eclipse.core.databinding.observable.value.ValueChangeEvent;
import org.eclipse.core.databinding.observable.value.WritableValue;

/**
 * Listener that copies a change of its source writable value to all other values of the list.
 */
final class ValueSyncListener2 implements IValueChangeListener<Boolean> {
    private final ArrayList pages;
    private final WritableValue source;

    ValueSyncListener2(ArrayList<WritableValue<Boolean>> pages, WritableValue source) {
        this.pages = pages;
        this.source = source;
    }

    public void handleValueChange(ValueChangeEvent<? extends Boolean> event) {
        for (Iterator<WritableValue<Boolean>> it = pages.iterator(); it.hasNext();) {
            WritableValue<Boolean> page = it.next();
            // The source is skipped by identity, so it is never set from its own event.
            if (source != page) {// synchronize
                // The value is read from the observable that fired.
                Boolean value = event.getObservableValue().getValue();
                page.setValue(value);
            }
        }
    }
}
