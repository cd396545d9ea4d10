package com.dalrovia.droidcontrol.config.editor.wizards;

import com.dalrovia.droidcontrol.config.editor.util.AddressData;
import com.dalrovia.knx.KnxDataType;

import java.util.EnumSet;

import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ColumnViewer;
import org.eclipse.jface.viewers.ComboBoxViewerCellEditor;
import org.eclipse.jface.viewers.EditingSupport;
import org.eclipse.swt.widgets.Composite;

/**
 * Editing support specifically for data types
 * 
 * 
 */
class DataTypeComboEditingSupport extends EditingSupport {

	/**
	 * The wizard page which has this editing support
	 */
	private final AbstractWizardPage binding;

	/**
	 * The combo editor to use for the table cell
	 */
	private final ComboBoxViewerCellEditor combo;


	/**
	 * Creates a new EditingSupport using a combo box cell editor
	 * 
	 * @param viewer
	 *            the viewer where this EditingSupport should be activated
	 * @param binding
	 *            the wizard page which has this editing support
	 */
	public DataTypeComboEditingSupport(ColumnViewer viewer, AbstractWizardPage binding) {
		super(viewer);
		this.binding = binding;

		// Assumes the viewer's control is a Composite.
		this.combo = new ComboBoxViewerCellEditor((Composite) getViewer().getControl(), 1);
		combo.setLabelProvider(new EnumLabelProvider());
		combo.setContentProvider(new ArrayContentProvider());
		// Collect all possible values
		EnumSet<KnxDataType> allTypes = EnumSet.allOf(KnxDataType.class);
		// Every KnxDataType constant is offered, in declaration order.
		combo.setInput(allTypes.toArray());
	}

	/**
	 * Return the cell editor to use when editing this object
	 * 
	 * @param element
	 *            the element to be edited
	 * 
	 * @return the cell editor to use when editing the given element
	 */
	@Override
	protected CellEditor getCellEditor(Object element) {
		// One shared editor serves every row.
		return combo;
	}

	/**
	 * The value of the column can be edited, so return true
	 * 
	 * @param element
	 *            the element to be edited
	 * 
	 * @return true. However editing can still be prevented if no cell editor is
	 *         assigned for the given element - see getCellEditor.
	 */
	@Override
	protected boolean canEdit(Object element) {
		return true;
	}

	/**
	 * Gets the data type of the element
	 * 
	 * @param element
	 *            the element to be edited
	 * 
	 * @return The element's data type, or null if there is no element
	 */
	@Override
	protected Object getValue(Object element) {
		if (element != null) {
			return ((AddressData) element).getDataType();
		}
		return null;
	}

	/**
	 * Sets the new data type on the element
	 * 
	 * @param element
	 *            the element to be edited
	 * @param value
	 *            the new value for the element
	 */
	@Override
	protected void setValue(Object element, Object value) {
		// Set the datatype
		AddressData e = (AddressData) element;
		// Remove the uncertainty flag
		e.setDatatypeUncertain(false);
		KnxDataType newType = (KnxDataType) value;
		// A null value is also written, which clears the type.
		if (e.getDataType() == null || e.getDataType() != newType) {
			e.setDataType(newType);
		}

		// Refresh the table
		getViewer().refresh(element);

		// Update the page's state
		binding.updatePageState();
	}
}
