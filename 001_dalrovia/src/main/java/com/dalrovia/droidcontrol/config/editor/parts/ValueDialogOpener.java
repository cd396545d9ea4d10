/*
 * On a button selection, opens an EditLabelDialog seeded with the observable's current
 * LocalizedString and writes a non-null result back. The label and both flags go to the dialog as
 * given, and the factory supplies the dialog's context.
 */
package com.dalrovia.droidcontrol.config.editor.parts;

import com.dalrovia.droidcontrol.config.LocalizedString;
import com.dalrovia.droidcontrol.config.editor.dialogs.EditLabelDialog;

import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Selection listener opening a dialog for {@link LocalizedString}
 * specification and writing the result to the observable value.
 */
final class ValueDialogOpener extends SelectionAdapter {

    @SuppressWarnings("rawtypes")
    private ControlFactory factory;

    private final IObservableValue value;
    private final String label;
    /**
     * Both flags are only forwarded to EditLabelDialog, in this order, after the label and current
     * value.
     */
    private final boolean firstFlag;
    private final boolean secondFlag;

    ValueDialogOpener(@SuppressWarnings("rawtypes") ControlFactory factory, IObservableValue value, String label, boolean firstFlag, boolean secondFlag) {
        this.factory = factory;
        this.value = value;
        this.label = label;
        this.firstFlag = firstFlag;
        this.secondFlag = secondFlag;
    }

    @SuppressWarnings("unchecked")
	public final void widgetSelected(SelectionEvent evt) {
        LocalizedString selected = (LocalizedString) value.getValue();
        // The current value, null when unset, becomes the dialog's starting content and is then
        // replaced by its result.
        selected = new EditLabelDialog(factory.context, label, selected, firstFlag, secondFlag).openForResult();
        // A null result leaves the observable unchanged, so the previous text is kept.
        if (selected != null) {
            value.setValue(selected);
        }
    }
}
