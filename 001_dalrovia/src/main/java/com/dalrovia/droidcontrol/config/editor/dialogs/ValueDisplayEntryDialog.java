/*
 * Dialog that edits one mapping from an expression to a localized label for a value display. An
 * existing ExpressionLabel seeds both values; a new entry gets an empty label in the profile's
 * default language. The values are bound to an expression editor and a text field with an edit
 * button, and getResult combines them into a new ExpressionLabel.
 */
package com.dalrovia.droidcontrol.config.editor.dialogs;

import com.dalrovia.droidcontrol.config.LocalizedString;
import com.dalrovia.droidcontrol.config.Profile;
import com.dalrovia.droidcontrol.config.control.ExpressionLabel;
import com.dalrovia.droidcontrol.config.control.ValueDisplayConfig;
import com.dalrovia.droidcontrol.config.editor.i18n.Messages;
import com.dalrovia.droidcontrol.config.editor.parts.Images;
import com.dalrovia.droidcontrol.config.expr.Expression;

import java.util.Collections;

import org.eclipse.core.databinding.observable.value.WritableValue;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;

public final class ValueDisplayEntryDialog extends ValidatedDialog {

    private final WritableValue<Expression> expression = new WritableValue<Expression>();
    private final WritableValue<LocalizedString> label = new WritableValue<LocalizedString>();

    public ValueDisplayEntryDialog(IEclipseContext context, final ExpressionLabel entry) {
        super(context);
        if (entry != null) {
            expression.setValue(entry.getExpression());
            label.setValue(entry.getLabel());
        } else {
            // A new entry depends on a Profile being present in the Eclipse context, because its
            // default language is used for the blank label.
            Profile config = context.get(Profile.class);
            label.setValue(new LocalizedString(config.getDefaultLanguage(), ""));
        }
        observables.addObservable(expression);
        observables.addObservable(label);
    }

    @Override
    protected Control createDialogArea(Composite parent) {
        Composite container = (Composite) super.createDialogArea(parent);
        getShell().setText(Messages.EditValueDisplayEntryDialog_ShellTitle);
        setTitle(Messages.EditValueDisplayEntryDialog_Title);
        setMessage(Messages.EditValueDisplayEntryDialog_Message);
        setTitleImage(Images.getImage("wizban/extstr_wiz.png")); //$NON-NLS-1$
        Composite formContainer = controlFactory.createFormContainer(container);

        Text expressionEditor = controlFactory.createExpressionEditor(formContainer,
                Messages.EditValueDisplayEntryDialog_LabelExpression,
                Messages.EditValueDisplayEntryDialog_ToolTipExpression, expression, Collections.emptySet(),
                ValueDisplayConfig.valueVariables).getText();
        // When the editor shows no text, it is prefilled with the comparison stem "[Value] == " so
        // only the right-hand side needs typing. Editor text that is already non-empty is left as
        // is.
        if (expressionEditor.getText() == null || expressionEditor.getText().isEmpty())
            expressionEditor.setText("[Value] == ");

        controlFactory.createTextWithEditButton(formContainer,
                Messages.ValueDisplayDetailsEditor_LabelDisplayValueColumn,
                Messages.EditValueDisplayEntryDialog_ToolTipValue, label);
        return container;
    }

    @Override
    protected Object getResult() {
        // The result wraps the label in a new LocalizedString built from the edited one rather
        // than handing on the observable's own object.
        return new ExpressionLabel(expression.getValue(), new LocalizedString(label.getValue()));
    }

}
