/*
 * Copies a non-null string value into the owning dialog's expression field as a string expression
 * from EditorUtils.ofString.
 */
package com.dalrovia.droidcontrol.config.editor.dialogs;

import com.dalrovia.droidcontrol.config.editor.dnd.EditorUtils;

import org.eclipse.core.databinding.observable.value.IValueChangeListener;
import org.eclipse.core.databinding.observable.value.ValueChangeEvent;

final class StringValueListener implements IValueChangeListener<String> {

    private WriteEventSequenceEntryDialog owner;

    StringValueListener(WriteEventSequenceEntryDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void handleValueChange(ValueChangeEvent<? extends String> event) {
        String string = event.getObservableValue().getValue();
        // Null values are skipped, and unlike the byte-array listener no status refresh follows
        // the change.
        if (string != null) {
            owner.expression.setValue(EditorUtils.ofString(string));
        }
    }

}
