/*
 * Builds one ConstantEntry per parser constant in the constructor, with a readable text for each
 * value. Shows the entries in a sortable two-column table and filters them by name or value.
 * Inserting a selection writes the constant's bare name into the owner's expression. The entry
 * list is filled once, before createTable binds it to the viewer.
 */
package com.dalrovia.droidcontrol.config.editor.dialogs;

import com.dalrovia.droidcontrol.config.editor.dnd.EditorUtils;
import com.dalrovia.droidcontrol.config.editor.i18n.Enums;
import com.dalrovia.droidcontrol.config.editor.i18n.Messages;
import com.dalrovia.droidcontrol.config.editor.parts.ControlFactory;
import com.dalrovia.droidcontrol.config.parser.Constants;

import java.util.TreeSet;

import org.eclipse.core.databinding.beans.typed.BeanProperties;
import org.eclipse.core.databinding.observable.list.WritableList;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

/**
 * Constants filter page.
 */
final class ConstantsFilterPage extends FilterableTablePage<ConstantEntry> {

	/**
	 * Filled only in the constructor; createTable binds this same list instance to the viewer.
	 */
	private final WritableList<ConstantEntry> constants = new WritableList<ConstantEntry>();

	/**
	 * The constructor.
	 * @param owner the dialog.
	 */
	public ConstantsFilterPage(final ExpressionDialog owner) {
		super(owner, ConstantEntry.class, Messages.EditExpressionDialog_GroupConstants, Messages.EditExpressionDialog_TooltipFilterConstants);

		// The TreeSet sorts the names in natural String order and drops duplicates, so the list
		// starts out alphabetical before any column sort is applied.
		for (java.lang.String name : new TreeSet<java.lang.String>(Constants.getNames())) {
			final Object value = Constants.forName(name).value;
			String text;
			// NIL is checked by name first and shown with an empty value text, whatever its value
			// object is.
			if (name.equals(Constants.NIL.text)) {
				text = ""; //$NON-NLS-1$
			} else if (value instanceof Enum<?>) {
				// Enum values use their localized name from Enums. Booleans show as "1" or "0", so
				// true displays "1". Anything else goes through String.valueOf, so a null value
				// displays "null".
				text = Enums.getName((Enum<?>) value);
			} else if (value instanceof Boolean) {
				text = ((Boolean) value).booleanValue() ? "1" : "0"; //$NON-NLS-1$ //$NON-NLS-2$
			} else {
				text = String.valueOf(value);
			}
			constants.add(new ConstantEntry(name, text));
		}
	}

	@Override
	protected final TableViewer createTable(final Composite parent) {
		final TableViewer result = owner.controlFactory.createMultiColumnTable(parent,
				SWT.SINGLE | SWT.BORDER | SWT.FULL_SELECTION);

		ControlFactory.addColumn(result, 30, Messages.EditExpressionDialog_ColumnLabelConstantName);
		// Widths 30 and 70 give the value column most of the space.
		ControlFactory.addColumn(result, 70, Messages.EditExpressionDialog_ColumnLabelConstantValue);
		EditorUtils.bindViewerProperties(result, constants, BeanProperties.value("name", java.lang.String.class), //$NON-NLS-1$
				BeanProperties.value("value", String.class)); //$NON-NLS-1$
		ControlFactory.enableColumnSorting(result, new ConstantColumnComparator());

		return result;
	}

	@Override
	protected final void insertSelected(final ConstantEntry selection) {
		// The bare constant name is inserted unchanged, with no formatting through the owner's
		// expressionHelper.
		final java.lang.String text = selection.getName();
		owner.insertText(text);
	}

	/**
	 * Tests if the element matches the filter.
	 *
	 * @param entry the element to match
	 * @param pattern  the string to match.
	 * @return {@code true} if the element contains the filter, {@code false}
	 *         otherwise.
	 */
	@Override
	protected final boolean matchesFilter(final ConstantEntry entry, final java.lang.String pattern) {
		if (entry.name.toLowerCase().contains(pattern.toLowerCase())) {
			return true;
		}
		// Both tests ignore case. The value test uses the display text, so the filter "1" matches
		// a constant whose value is true.
		if (entry.value.toLowerCase().contains(pattern.toLowerCase())) {
			return true;
		}
		return false;
	}

}
