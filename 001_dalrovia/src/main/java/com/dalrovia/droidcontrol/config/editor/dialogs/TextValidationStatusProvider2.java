/*
 * Adapts an IStatus observable and a Text widget to JFace data binding so that
 * ControlDecorationSupport can show that status beside the text field; there is no model side.
 */
package com.dalrovia.droidcontrol.config.editor.dialogs;

import org.eclipse.core.databinding.ValidationStatusProvider;
import org.eclipse.core.databinding.observable.IObservable;
import org.eclipse.core.databinding.observable.list.IObservableList;
import org.eclipse.core.databinding.observable.list.WritableList;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.databinding.swt.typed.WidgetProperties;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Text;

/**
 * Validation status provider (for JFace data binding).
 */
final class TextValidationStatusProvider2 extends ValidationStatusProvider {
    private final IObservableValue status;
    private final Text text;

    /* package */TextValidationStatusProvider2(IObservableValue status, Text text) {
        this.status = status;
        this.text = text;
    }

    @Override
    public final IObservableValue<IStatus> getValidationStatus() {
        // The status observable belongs to the caller, so whatever the caller sets on it (in the
        // pattern dialog, the result of validate) decides what the decoration shows.
        return status;
    }

    @SuppressWarnings("unchecked")
    @Override
    public final IObservableList<IObservable> getTargets() {
        // Each call creates a new list and a new text observable; this target tells
        // ControlDecorationSupport which widget to decorate.
        WritableList<IObservable> list = new WritableList<>();
        IObservableValue observable = WidgetProperties.text(SWT.Modify).observe(text);
        list.add(observable);
        return list;
    }

    @Override
    public final IObservableList<IObservable> getModels() {
        // This provider has no model observables, so it returns null.
        return null;
    }
}
