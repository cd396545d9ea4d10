/*
 * Listens to the validation status of the expression text binding and passes each new status to
 * the dialog, along with the binding it came from.
 */
package com.dalrovia.droidcontrol.config.editor.dialogs;

import org.eclipse.core.databinding.Binding;
import org.eclipse.core.databinding.observable.value.IValueChangeListener;
import org.eclipse.core.databinding.observable.value.ValueChangeEvent;
import org.eclipse.core.runtime.IStatus;

final class ExpressionStatusListener implements IValueChangeListener<IStatus> {

    private ExpressionDialog dialog;
    private final Binding binding;

    ExpressionStatusListener (ExpressionDialog dialog, Binding binding) {
        this.dialog  = dialog;
        this.binding = binding;
    }

    @Override
    public final void handleValueChange (ValueChangeEvent<? extends IStatus> event) {
        // Reads the current status from the observable rather than from the event's diff.
        IStatus status = event.getObservableValue().getValue();
        dialog.onValidationStatus (binding, status);
    }

}
