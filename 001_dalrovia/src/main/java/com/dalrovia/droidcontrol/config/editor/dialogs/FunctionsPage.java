/*
 * Lists every registered function signature in a sortable table, shows the description of the
 * selected one next to it, and inserts a call skeleton into the expression on request. The
 * constructor fills the list from the registry once. createTable binds that list to the table and
 * wires up sorting and description updates. insertSelected and matchesFilter are the hooks that
 * the page's double-click and filter helpers call.
 */
package com.dalrovia.droidcontrol.config.editor.dialogs;

import com.dalrovia.droidcontrol.config.editor.i18n.Messages;
import com.dalrovia.droidcontrol.config.editor.parts.ControlFactory;
import com.dalrovia.droidcontrol.config.editor.dnd.EditorUtils;
import com.dalrovia.droidcontrol.config.functions.FunctionRegistry;

import java.util.Iterator;

import org.eclipse.core.databinding.beans.typed.BeanProperties;
import org.eclipse.core.databinding.observable.list.WritableList;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;

final class FunctionsPage extends FilterableTablePage {

    private final WritableList<FunctionSignature> functions;
    private ExpressionDialog expressionDialog;

    public FunctionsPage(final ExpressionDialog dialog) {
        super(dialog, FunctionSignature.class, Messages.EditExpressionDialog_GroupFunctions,
                Messages.EditExpressionDialog_TooltipFilterFunctions);

        this.functions = new WritableList<>();

        this.expressionDialog = dialog;

        // One signature per name and arity, so a function registered for both 1 and 2 arguments
        // appears twice, as name(#1) and name(#1, #2).
        final Iterator<Integer> it = FunctionRegistry.getArities().iterator();
        while (it.hasNext()) {
            final Integer arity = it.next();
            final Iterator<String> names = FunctionRegistry.getNames(arity.intValue()).iterator();
            while (names.hasNext()) {
                final String name = names.next();
                this.functions.add(new FunctionSignature(name, arity.intValue()));
            }
        }
    }

    @Override
    protected final TableViewer createTable(final Composite parent) {
        final Composite panel = this.expressionDialog.controlFactory.createPanel(parent, 2, true);
        panel.setLayoutData(new GridData(GridData.FILL_BOTH));

        final TableViewer result = this.expressionDialog.controlFactory.createMultiColumnTable(panel, SWT.SINGLE
                | SWT.BORDER | SWT.FULL_SELECTION);
        ControlFactory.addColumn(result, 100,
                Messages.EditExpressionDialog_ColumnLabelFunctionName);
        // Each row shows the signature's displayName.
        EditorUtils.bindViewerProperty(result, this.functions, BeanProperties.value("displayName",
                String.class));
        ControlFactory.enableColumnSorting(result, new SignatureComparator());

        final StyledText functionDescriptionText = new StyledText(panel, SWT.READ_ONLY | SWT.WRAP
                | SWT.V_SCROLL | SWT.BORDER);
        functionDescriptionText.setLayoutData(new GridData(GridData.FILL_BOTH));
        result.addSelectionChangedListener(new SignatureDescriptionUpdater(
                functionDescriptionText));

        return result;
    }

    @Override
    protected final void insertSelected(final Object element) {
        final FunctionSignature signature = (FunctionSignature) element;

        // A zero-argument function is inserted whole, e.g. "f()".
        if (signature.argCount == 0) {
            this.expressionDialog.insertText(signature.name + "()");
        } else {
            final String fsig = signature.name + "(";
            // For argCount 3, fsig is "f(" and bsig is ", NIL, NIL)": NIL fills arguments two
            // onward, and the first argument position lies between the two parts passed to
            // insertText.
            final String bsig = EditorUtils.repeat(", NIL", signature.argCount - 1) + ")";
            this.expressionDialog.insertText(fsig, bsig);
        }
    }

    @Override
    protected final boolean matchesFilter(final Object element, final String filter) {
        // Case-insensitive substring match on the name only, so the filter "AX" matches "max" and
        // the argument count never matters.
        return ((FunctionSignature) element).name.toLowerCase().contains(filter.toLowerCase());
    }
}
