/*
 * Dialog for editing an expression as text, with helper panels. A styled text field is bound in
 * both directions to the expression value: typed text is validated and parsed into an expression,
 * and an expression is rendered back to text. Operator and template buttons edit the text through
 * the two insertText methods, which replace or wrap the current selection. A table on the left
 * lists helper pages, and selecting a page switches the control stack on the right. Validation
 * status changes of the binding are forwarded to the dialog through ExpressionStatusListener.
 */
package com.dalrovia.droidcontrol.config.editor.dialogs;

import com.dalrovia.droidcontrol.config.Address;
import com.dalrovia.droidcontrol.config.editor.dnd.EditorUtils;
import com.dalrovia.droidcontrol.config.editor.e.ExpressionToTextConverter;
import com.dalrovia.droidcontrol.config.editor.e.TextToExpressionConverter;
import com.dalrovia.droidcontrol.config.editor.i18n.Messages;
import com.dalrovia.droidcontrol.config.editor.parts.ControlFactory;
import com.dalrovia.droidcontrol.config.editor.parts.Images;
import com.dalrovia.droidcontrol.config.editor.validation.ExpressionValidator;
import com.dalrovia.droidcontrol.config.expr.Expression;
import com.dalrovia.droidcontrol.config.expr.Identifier;

import java.util.Collection;
import java.util.Set;

import org.eclipse.core.databinding.Binding;
import org.eclipse.core.databinding.UpdateValueStrategy;
import org.eclipse.core.databinding.beans.typed.BeanProperties;
import org.eclipse.core.databinding.observable.list.WritableList;
import org.eclipse.core.databinding.observable.value.WritableValue;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.jface.databinding.swt.typed.WidgetProperties;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

/**
 * Dialog to edit expressions
 */
public final class ExpressionDialog extends ValidatedDialog<Expression> {

    /**
     * Helper pages shown in the table; the order they are added in decides which page is first and
     * so selected when the dialog opens.
     */
    private final WritableList<LazyControlPage> items = new WritableList<> ();

    /* Data */
    final Collection<Address> configs;
    /**
     * Package-visible along with configs, so the pages built with this dialog can reach the same
     * addresses and variables the validator and converters use.
     */
    final Set<Identifier> variables;
    /**
     * Renders an expression as text; also set as the model-to-text converter of the binding.
     */
    final ExpressionToTextConverter expressionHelper;

    /**
     * Holds the current expression; getResult returns it, and the text binding only writes to it
     * when the typed text passes validation and parses.
     */
    private final WritableValue<Expression> expressionValue = new WritableValue<> ();

    /* Controls */
    StyledText text;

    /**
     * Constructor
     *
     * @param context the current eclipse context
     * @param expression the expression to edit
     * @param addresses the addresses that can be used in the expression
     * @param variables the variables that can be used in the expression
     */
    public ExpressionDialog (IEclipseContext context, Expression expression, Collection<Address> addresses,
            Set<Identifier> variables) {
        super (context);

        /* Set references */
        this.configs   = addresses;
        this.variables = variables;

        /* Create expression helper */
        expressionHelper = new ExpressionToTextConverter (addresses, variables);

        /* Set values */
        expressionValue.setValue (expression);

        /* Add all dynamic pages that need to be maintained */
        if (!variables.isEmpty()) {
            // The variables and address pages are left out when there is nothing to list, so the
            // table holds two to four pages.
            items.add (new ControlVariablesPage (this));
        }
        if (!addresses.isEmpty()) {
            items.add (new AddressFilterPage (this));
        }
        // These two pages are always added, so the list is never empty and items.get(0) in
        // createDialogArea always has a page to select.
        items.add (new FunctionsPage (this));
        items.add (new ConstantsFilterPage (this));

        /* Listen to changes */
        observables.addObservable (expressionValue);
    }

    @Override
    protected final void configureShell(Shell shell) {
        super.configureShell(shell);

        // The fixed 800×600 size leaves room for the button row and the page table.
        shell.setSize (800, 600);
    }

    @Override
    protected final Control createDialogArea (Composite parent) {
        Composite composite = (Composite) super.createDialogArea (parent);

        getShell().setText (Messages.EditExpressionDialog_ShellTitle);
        setTitle   (Messages.EditExpressionDialog_Title);
        setMessage (Messages.EditExpressionDialog_Message);
        setTitleImage (Images.getImage ("wizban/extstr_wiz.png")); //$NON-NLS-1$

        /* Main Part */
        Composite main = controlFactory.createGridContainer2 (composite, 1);

        /* Expression text */
        text = new StyledText (main, SWT.BORDER | SWT.WRAP);

        /* Layout */
        GridData layoutData = new GridData (SWT.FILL, SWT.CENTER, true, false);
        // Fixes the text field at five lines tall, measured in its own font.
        layoutData.heightHint = 5 * text.getLineHeight();
        text.setLayoutData (layoutData);

        /* Add a highlight listener to show expressions in a more readable way */
        final ExpressionHighlighter highlighter = new ExpressionHighlighter (text);
        // Highlighting runs again on each text change, which covers both typing and button
        // insertions.
        text.addModifyListener (new HighlightModifyListener (highlighter));

        /* Disable double click selection and highlight on mouse clicks instead */
        text.setDoubleClickEnabled (false);
        // Double-click selection is turned off so that mouse clicks are handled only by the
        // highlighter.
        text.addMouseListener (new HighlightMouseListener (highlighter));

        /* Create converter */
        UpdateValueStrategy textToExpression = new UpdateValueStrategy ();
        // The validator runs on the raw text before conversion; if it fails, the converter is not
        // reached and the expression value is left as it was.
        textToExpression.setAfterGetValidator (new ExpressionValidator (configs, variables, text));
        textToExpression.setConverter (new TextToExpressionConverter (configs, variables));

        // The reverse direction only converts, since an existing expression needs no validation to
        // be shown.
        UpdateValueStrategy expressionToText = new UpdateValueStrategy ();
        expressionToText.setConverter (expressionHelper);

        /* Bind the expression text */
        Binding textBinding = bindingContext.bindValue (WidgetProperties.text (SWT.Modify).observe (text),
                expressionValue, textToExpression, expressionToText);

        /* Forward validation status changes of the expression text */
        textBinding.getValidationStatus().addValueChangeListener (
                new ExpressionStatusListener (this, textBinding));

        /* Create buttons for operators (one column per button or spacer) */
        Composite buttonPane = controlFactory.createPanel (main, 20);
        // The button pane has 20 columns, one for each operator button, template button and spacer
        // in this row.
        addOperatorButton (buttonPane, "+", Messages.EditExpressionDialog_TooltipAdd); //$NON-NLS-1$
        addOperatorButton (buttonPane, "\u2212", "-", Messages.EditExpressionDialog_TooltipSubtract); //$NON-NLS-1$ //$NON-NLS-2$
        addOperatorButton (buttonPane, "\u00D7", "*", Messages.EditExpressionDialog_TooltipMultiply); //$NON-NLS-1$ //$NON-NLS-2$
        addOperatorButton (buttonPane, "\u00F7", "/", Messages.EditExpressionDialog_TooltipDivide); //$NON-NLS-1$ //$NON-NLS-2$
        addOperatorButton (buttonPane, "%", Messages.EditExpressionDialog_TooltipModulo); //$NON-NLS-1$

        addSpacer (buttonPane);

        // Wraps the current selection in parentheses instead of inserting a single operator.
        Button parenthesis = ControlFactory.createButton (buttonPane, "(\u00B7\u00B7\u00B7)", (Image) null); //$NON-NLS-1$
        parenthesis.setToolTipText (Messages.EditExpressionDialog_TooltipSurroundWithParenthesis);
        parenthesis.addSelectionListener (new ParenthesizedInsertListener (this));

        addSpacer (buttonPane);

        addOperatorButton (buttonPane, "<", Messages.EditExpressionDialog_TooltipLessThan); //$NON-NLS-1$
        addOperatorButton (buttonPane, "\u2264", "<=", Messages.EditExpressionDialog_TooltipLessThanOrEquals); //$NON-NLS-1$ //$NON-NLS-2$
        addOperatorButton (buttonPane, "=", "==", Messages.EditExpressionDialog_TooltipEquals); //$NON-NLS-1$ //$NON-NLS-2$
        addOperatorButton (buttonPane, "\u2260", "!=", Messages.EditExpressionDialog_TooltipNotEquals); //$NON-NLS-1$ //$NON-NLS-2$
        addOperatorButton (buttonPane, "\u2265", ">=", Messages.EditExpressionDialog_TooltipGreatherThanOrEquals); //$NON-NLS-1$ //$NON-NLS-2$
        addOperatorButton (buttonPane, ">", Messages.EditExpressionDialog_TooltipGreaterThan); //$NON-NLS-1$

        addSpacer (buttonPane);

        addOperatorButton (buttonPane, Messages.EditExpressionDialog_ButtonLogicalAnd, "&&", Messages.EditExpressionDialog_TooltipLogicalAnd); //$NON-NLS-1$
        addOperatorButton (buttonPane, Messages.EditExpressionDialog_ButtonLogicalOr, "||", Messages.EditExpressionDialog_TooltipLogicalOr); //$NON-NLS-1$
        addOperatorButton (buttonPane, Messages.EditExpressionDialog_ButtonLogicalNot, "!", Messages.EditExpressionDialog_TooltipLogicalNot); //$NON-NLS-1$

        addSpacer (buttonPane);

        // Inserts an if template around the current selection, in the same way as the parenthesis
        // button.
        Button ifElse = ControlFactory.createButton (buttonPane, "if(\u00B7\u00B7\u00B7)", (Image) null); //$NON-NLS-1$
        ifElse.setToolTipText (Messages.EditExpressionDialog_TooltipIf);
        ifElse.addSelectionListener (new IfTemplateInsertListener (this));

        /* Horizontal separator line */
        ControlFactory.createSeparator (main);

        /* Detail part */
        Composite details = controlFactory.createPanel (main, 2);

        /* Layout */
        details.setLayoutData (new GridData (SWT.FILL, SWT.FILL, true, true));

        /* Create pages */
        TableViewer pages = controlFactory.createMultiColumnTable (details,
                SWT.SINGLE | SWT.BORDER | SWT.FULL_SELECTION);

        /* Table layout */
        GridData tableLayoutData = new GridData (GridData.FILL_VERTICAL);
        // The width hint is set on the table's parent composite, which is the control laid out in
        // the details grid.
        tableLayoutData.widthHint = 150;
        pages.getTable().getParent().setLayoutData (tableLayoutData);

        /* Create and bind table columns */
        ControlFactory.addColumn (pages, 100, Messages.EditExpressionDialog_ColumnLabelGroup);
        // Each page's label property fills the single column, and the comparator lets that column
        // be sorted.
        EditorUtils.bindViewerProperty (pages, items,
                BeanProperties.value ("label", String.class)); //$NON-NLS-1$
        ControlFactory.enableColumnSorting (pages, new LabelComparator());

        /* Create container for the control stack */
        Composite part2 = controlFactory.createGridContainer2 (details, 1);

        /* Layout */
        part2.setLayoutData (new GridData (SWT.FILL, SWT.FILL, true, true));

        /* Create the stack layout */
        StackLayout stackLayout = new StackLayout();
        // The selection listener is added before the first page is selected, so that first
        // selection already puts a page on top of the stack.
        part2.setLayout (stackLayout);

        /* Change visible control if selection changes */
        pages.addSelectionChangedListener (new StackPageSelectionListener (part2));

        /* Select the first page */
        pages.setSelection (new StructuredSelection (items.get (0)));

        return composite;
    }

    /**
     * For operators whose label matches the text they insert, such as "+" and "<".
     */
    private void addOperatorButton (Composite parent, String button, String tooltip) {
        addOperatorButton (parent, button, button, tooltip);
    }

    /**
     * Button creation shared by all operators: the label is what the user sees, value is the text
     * that is inserted.
     */
    private void addOperatorButton (Composite parent, String button, String value, String tooltip) {
        // A single '&' in an SWT button label marks a mnemonic, so it is doubled to show a literal
        // ampersand.
        Button b = ControlFactory.createButton (parent, button.replaceAll("&", "&&"), (Image) null); //$NON-NLS-1$ //$NON-NLS-2$
        b.setToolTipText (tooltip);

        GridData gridData = new GridData();
        // The width is the label's pixel width plus 10, but never less than 30; a label measuring
        // 12 pixels gives 30, and one measuring 40 gives 50.
        gridData.widthHint = Math.max (30, creatorGC (button).x + 10);
        b.setLayoutData (gridData);

        b.addSelectionListener (new PaddedInsertListener (this, value));
    }

    /**
     * Measures the label in the expression text's font; the text field must already exist, which
     * holds because createDialogArea creates it before any buttons.
     */
    private Point creatorGC (String text) {
        GC gc = new GC (this.text);
        gc.setFont (this.text.getFont());

        Point extent = gc.textExtent (text);
        // The GC wraps a native resource, so it is disposed as soon as the extent is read.
        gc.dispose();

        return extent;
    }

    /**
     * Two spaces in a label make a small visual gap that takes up one grid column.
     */
    private static void addSpacer (Composite parent) {
        new Label (parent, SWT.NONE).setText ("  "); //$NON-NLS-1$
    }

    /**
     * Returns the last expression that was parsed successfully, not the raw text; this is the
     * initial expression if no edit was ever accepted.
     */
    @Override
    protected final Expression getResult() {
        return expressionValue.getValue();
    }

    /**
     * Replaces the selected text with the given value, avoiding doubled spaces at its borders.
     */
    void insertText (String value) {
        String content = text.getText();
        Point selection = text.getSelection();

        // Clamps the selection to the text bounds and keeps end at or after start, so both
        // substring calls stay in range.
        int start = Math.max (0, Math.min (content.length(), selection.x));
        int end   = Math.max (start, Math.min (content.length(), selection.y));

        String before = content.substring (0, start);
        String after  = content.substring (end);

        // Example: "x " with the caret at 2 and value " + " gives before "x " and value "+ ", so
        // the text becomes "x + ".
        if (before.endsWith (" ") && value.startsWith (" ")) { //$NON-NLS-1$ //$NON-NLS-2$
            value = value.substring (1);
        }
        // Removes the space at the start of after instead, so the inserted value keeps its
        // trailing space.
        if (after.startsWith (" ") && value.endsWith (" ")) { //$NON-NLS-1$ //$NON-NLS-2$
            after = after.substring (1);
        }

        text.setText (before + value + after);
        // Puts the caret right after the inserted text; in the example above that is 2 + 2 = 4.
        text.setSelection (start + value.length());
    }

    /**
     * Surrounds the selected text with the given prefix and suffix, avoiding doubled spaces at the borders.
     */
    void insertText (String prefix, String suffix) {
        // Same clamping and space trimming as the single-value insertText, but the selected text
        // is kept between prefix and suffix.
        String content = text.getText();
        Point selection = text.getSelection();

        int start = Math.max (0, Math.min (content.length(), selection.x));
        int end   = Math.max (start, Math.min (content.length(), selection.y));

        String before   = content.substring (0, start);
        String selected = content.substring (start, end);
        String after    = content.substring (end);

        if (before.endsWith (" ") && prefix.startsWith (" ")) { //$NON-NLS-1$ //$NON-NLS-2$
            prefix = prefix.substring (1);
        }
        if (after.startsWith (" ") && suffix.endsWith (" ")) { //$NON-NLS-1$ //$NON-NLS-2$
            after = after.substring (1);
        }

        // Example: "a" fully selected (0 to 1) with prefix "(" and suffix ")" gives "(a)".
        text.setText (before + prefix + selected + suffix + after);

        /* Without a selection the caret goes between prefix and suffix */
        if (selected.isEmpty()) {
            text.setSelection (start + prefix.length());
            return;
        }
        // With a selection, the caret goes after the suffix: in the example above, 0 + 1 + 1 + 1 =
        // 3, the end of "(a)".
        text.setSelection (start + prefix.length() + selected.length() + suffix.length());
    }

}
