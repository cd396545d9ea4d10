package com.dalrovia.droidcontrol.config.editor.wizards;

import com.dalrovia.droidcontrol.config.editor.util.AddressData;
import com.dalrovia.knx.KnxDataType;

import org.eclipse.jface.viewers.ColumnViewer;

/**
 * Editing support for data types. This will mark the address as selected in the
 * page's map when the data type has changed.
 * 
 */
final class DataTypeEditingSupport extends DataTypeComboEditingSupport {

	/**
	 * Kept apart from the superclass binding so the checked-states map can be reached.
	 */
	private AddressTypeMappingPage page;


	/**
	 * Creates a new EditingSupport using a combo box cell editor
	 * 
	 * @param page
	 *            the viewer's parent page. This is used to update the page
	 *            state.
	 * @param viewer
	 *            the viewer where this EditingSupport should be activated
	 * @param binding
	 *            the wizard page which has this editing support
	 */
	DataTypeEditingSupport(AddressTypeMappingPage page, ColumnViewer viewer, AbstractWizardPage binding) {
		super(viewer, binding);
		this.page = page;
	}

	/**
	 * Sets the value for the column
	 * 
	 * @param element
	 *            the element's value to set
	 * @param value
	 *            the new value for the element
	 */
	@Override
	protected final void setValue(Object element, Object value) {
		AddressData e = (AddressData) element;
		// Read before super.setValue so the old type can be compared with the new one.
		KnxDataType oldType = e.getDataType();
		super.setValue(element, value);
		KnxDataType newType = (KnxDataType) value;

		// Mark the value as selected and update the page's state. Do this only
		// if anything has actually changed.
		if (newType != null && oldType != newType) {
			page.checkedStates.put(e, Boolean.TRUE);
			page.updatePageState();
			// A full table refresh, not one row, so the check box and state shown match the
			// updated map.
			AddressTypeMappingPage.addressTable.refresh();
		}

	}
}
