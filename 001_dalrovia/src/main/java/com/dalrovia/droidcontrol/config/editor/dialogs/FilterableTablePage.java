package com.dalrovia.droidcontrol.config.editor.dialogs;

import com.dalrovia.droidcontrol.config.editor.i18n.Messages;

import org.eclipse.core.databinding.observable.value.WritableValue;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;

/**
 * Abstract page which contains a filter text field and a table for custom
 * elements.
 * 
 * @param <E>
 *            the type of the table data elements.
 */
abstract class FilterableTablePage<E> extends LazyControlPage {

	/**
	 * The class of the element type.
	 */
	final Class<E> elementType;

	/**
	 * The tooltip of the filter field.
	 */
	private final java.lang.String filterTooltip;

	/**
	 * The dialog.
	 */
	ExpressionDialog owner;

	/**
	 * The constructor.
	 * 
	 * @param owner
	 *            the parent dialog.
	 * @param elementType
	 *            the class of the element type.
	 * @param label
	 *            the label.
	 * @param filterTooltip
	 *            the tooltip of the filter field.
	 */
	public FilterableTablePage(final ExpressionDialog owner, final Class<E> elementType, final java.lang.String label,
			java.lang.String filterTooltip) {
		super(label);
		this.owner = owner;
		this.elementType = elementType;
		this.filterTooltip = filterTooltip;
	}

	/**
	 * Creates the control.
	 * 
	 * @param parent
	 *            the parent.
	 * @return the control.
	 */
	@Override
	protected final Control createControl(final Composite parent) {
		// A filter field above a table; double click inserts the element and the filter narrows
		// the rows.
		final Composite overall = owner.controlFactory.createPanel(parent, 1);

		// The filter field
		final Composite filterContainer = owner.controlFactory.createPanel(overall, 2);
		final Text filterField = owner.controlFactory.createTextField(filterContainer,
				Messages.EditExpressionDialog_LabelFilter, filterTooltip, new WritableValue());

		// The viewer
		final TableViewer viewer = createTable(overall);

		// Add listeners
		viewer.addDoubleClickListener(new FunctionDoubleClickListener(this, viewer));

		// The filter defers to matchesFilter of this page.
		final FunctionTextFilter viewerFilter = new FunctionTextFilter(this, filterField);
		owner.controlFactory.bindTableFilter(filterField, viewer, viewerFilter);

		return overall;
	}

	/**
	 * Creates the table.
	 * 
	 * @param parent
	 *            the page composite.
	 * @return the created table.
	 */
	protected abstract TableViewer createTable(Composite parent);

	/**
	 * Inserts the selected element into the expression.
	 * 
	 * @param selection
	 *            the selected object.
	 */
	protected abstract void insertSelected(E selection);

	/**
	 * Tests if the element matches the filter.
	 * 
	 * @param element
	 *            the element to match
	 * @param filter
	 *            the string to match.
	 * @return {@code true} if the element contains the filter, {@code false}
	 *         otherwise.
	 */
	protected abstract boolean matchesFilter(final E element, java.lang.String filter);

}
