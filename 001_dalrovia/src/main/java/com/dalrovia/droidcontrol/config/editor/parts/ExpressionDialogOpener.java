/*
 * On a button selection, opens an ExpressionDialog seeded with the observable's current Expression
 * and writes the dialog's result back. The collection and excluded set go to the dialog as given,
 * and the factory supplies the dialog's context.
 */
package com.dalrovia.droidcontrol.config.editor.parts;

import java.util.Collection;
import java.util.Set;

import com.dalrovia.droidcontrol.config.editor.dialogs.ExpressionDialog;
import com.dalrovia.droidcontrol.config.expr.Expression;

import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Selection listener opening a dialog for {@link Expression expression}
 * selection.
 */
final class ExpressionDialogOpener extends SelectionAdapter {

    @SuppressWarnings("rawtypes")
    private ControlFactory factory;

    private final IObservableValue value;
    private final Collection collection;
    private final Set excluded;

    ExpressionDialogOpener(@SuppressWarnings("rawtypes") ControlFactory factory, IObservableValue value, Collection collection, Set excluded) {
        this.factory = factory;
        this.value = value;
        this.collection = collection;
        this.excluded = excluded;
    }

    @SuppressWarnings("unchecked")
	public final void widgetSelected(SelectionEvent evt) {
        Expression selected = (Expression) value.getValue();
        // The current value, possibly null, is handed to the dialog as its starting selection and
        // then replaced by the dialog's result.
        selected = new ExpressionDialog(factory.context, selected, collection, excluded).openForResult();
        // A null result leaves the observable unchanged, so the previous expression is kept.
        if (selected != null) {
            value.setValue(selected);
        }
    }
}
