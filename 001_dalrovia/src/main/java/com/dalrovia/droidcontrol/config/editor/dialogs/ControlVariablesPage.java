/*
 * Lists the owner's control variable identifiers by display name and shows a description of the
 * selected variable beside the table. Inserting a selection writes text that was formatted in
 * advance by the owner's expressionHelper. The entries are built once in the constructor.
 */
package com.dalrovia.droidcontrol.config.editor.dialogs;

import com.dalrovia.droidcontrol.config.editor.dnd.EditorUtils;
import com.dalrovia.droidcontrol.config.editor.e.ControlNames;
import com.dalrovia.droidcontrol.config.editor.i18n.Messages;
import com.dalrovia.droidcontrol.config.editor.parts.ControlFactory;
import com.dalrovia.droidcontrol.config.expr.Identifier;

import org.eclipse.core.databinding.beans.typed.BeanProperties;
import org.eclipse.core.databinding.observable.list.WritableList;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;

/**
 * Page to select variables for a specific control.
 */
final class ControlVariablesPage extends FilterableTablePage<ControlVariableEntry> {

	/**
	 * Each entry keeps the raw name for the description lookup, the display name for the table and
	 * filter, and preformatted insert text.
	 */
	private final WritableList<ControlVariableEntry> variables = new WritableList<ControlVariableEntry>();

	/**
	 * The constructor.
	 * @param owner the dialog.
	 */
	public ControlVariablesPage(final ExpressionDialog owner) {
		super(owner, ControlVariableEntry.class, Messages.EditExpressionDialog_GroupControlVariables, Messages.EditExpressionDialog_TooltipFilterControlVariables);

		// The insert text is computed up front, so insertSelected only passes it on.
		for (Identifier id : owner.variables) {
			final java.lang.String displayName = ControlNames.toDisplayName(id.name);
			final java.lang.String insertText = owner.expressionHelper.format(id);
			variables.add(new ControlVariableEntry(id.name, displayName, insertText));
		}
	}

	@Override
	protected final TableViewer createTable(final Composite parent) {
		// A two-column panel holds the table and the description side by side, in creation order.
		final Composite left = owner.controlFactory.createPanel(parent, 2, true);
		left.setLayoutData(new GridData(GridData.FILL_BOTH));

		final TableViewer result = owner.controlFactory.createMultiColumnTable(left,
				SWT.SINGLE | SWT.BORDER | SWT.FULL_SELECTION);
		// The only column takes the full width of 100.
		ControlFactory.addColumn(result, 100, Messages.EditExpressionDialog_ColumnLabelVariableName);
		EditorUtils.bindViewerProperties(result, variables, BeanProperties.value("displayName", java.lang.String.class)); //$NON-NLS-1$
		ControlFactory.enableColumnSorting(result, new DisplayNameComparator());

		// Read-only, wrapping and scrollable, because the text is set only by the selection
		// listener.
		final StyledText description = new StyledText(left, SWT.BORDER | SWT.WRAP | SWT.V_SCROLL | SWT.READ_ONLY);
		description.setLayoutData(new GridData(GridData.FILL_BOTH));

		// Ties the description box to the table selection.
		result.addSelectionChangedListener(new VariableDescriptionListener(description));

		return result;
	}

	@Override
	protected final void insertSelected(final ControlVariableEntry selection) {
		final java.lang.String text = selection.getInsertText();
		owner.insertText(text);
	}

	/**
	 * Tests if the element matches the filter.
	 *
	 * @param entry the element to match
	 * @param filter  the string to match.
	 * @return {@code true} if the element contains the filter, {@code false}
	 *         otherwise.
	 */
	@Override
	protected final boolean matchesFilter(final ControlVariableEntry entry, final java.lang.String filter) {
		// Only the display name is searched, ignoring case; the raw name and insert text are not
		// matched.
		return entry.getDisplayName().toLowerCase().contains(filter.toLowerCase());
	}

}
