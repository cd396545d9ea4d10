/*
 * Forwards each change of a binding's validation status to the editor state held by a control
 * factory. When the observed status changes, the listener reads the current IStatus and hands it,
 * together with the binding it was created for, to editorState.onValidationStatus.
 */
package com.dalrovia.droidcontrol.config.editor.parts;

import org.eclipse.core.databinding.Binding;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.core.databinding.observable.value.IValueChangeListener;
import org.eclipse.core.databinding.observable.value.ValueChangeEvent;
import org.eclipse.core.runtime.IStatus;

/**
 * Value change listener passing the validation status of a binding to the
 * editor state.
 */
final class BindingStatusListener implements IValueChangeListener<IStatus> {

    @SuppressWarnings("rawtypes")
    private ControlFactory factory;
    private final Binding binding;

    @SuppressWarnings("rawtypes")
	BindingStatusListener(ControlFactory factory, Binding binding) {
        this.factory = factory;
        this.binding = binding;
    }

    @Override
    public final void handleValueChange(ValueChangeEvent<? extends IStatus> event) {
        // The cast assumes the event's observable holds IStatus values, as the listener's type
        // parameter declares.
        @SuppressWarnings("unchecked")
        IStatus status = ((IObservableValue<IStatus>) event.getObservableValue()).getValue();
        factory.editorState.onValidationStatus(binding, status);
    }
}
