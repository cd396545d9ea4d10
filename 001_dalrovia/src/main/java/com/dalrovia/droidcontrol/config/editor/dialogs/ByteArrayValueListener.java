/*
 * Mirrors a byte array value into the owning dialog's expression field, converted by
 * EditorUtils.ofBytes, and then refreshes the dialog's status.
 */
package com.dalrovia.droidcontrol.config.editor.dialogs;

import com.dalrovia.droidcontrol.config.editor.dnd.EditorUtils;

import org.eclipse.core.databinding.observable.value.IValueChangeListener;
import org.eclipse.core.databinding.observable.value.ValueChangeEvent;

final class ByteArrayValueListener implements IValueChangeListener<byte[]> {

    private WriteEventSequenceEntryDialog owner;

    ByteArrayValueListener(WriteEventSequenceEntryDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void handleValueChange(ValueChangeEvent<? extends byte[]> event) {
        byte[] bytes = event.getObservableValue().getValue();
        // A null value is ignored, so the expression keeps whatever it held before and no status
        // refresh happens.
        if (bytes != null) {
            owner.expression.setValue(EditorUtils.ofBytes(bytes));
            owner.updateStatus();
        }
    }

}
