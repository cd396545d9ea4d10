package com.dalrovia.droidcontrol.config.editor.wizards;

import com.dalrovia.droidcontrol.config.editor.parts.LanguageListener;
import com.dalrovia.droidcontrol.config.editor.util.AddressData;
import com.dalrovia.knx.KnxDataType;

import java.util.List;

import org.eclipse.jface.viewers.StructuredSelection;

/**
 * Listener for data type selection changes. This will assign the selected data
 * type to all selected addresses and then update the page state.
 * 
 */
final class DataTypeSelectionListener implements LanguageListener {

	/**
	 * The parent page
	 */
	private AddressTypeMappingPage page;

	/**
	 * Create a new DataTypeSelectionListener
	 * 
	 * @param page
	 *            The parent page
	 * 
	 */
	DataTypeSelectionListener(AddressTypeMappingPage page) {
		// The page reference is used to update state after assigning types.
		this.page = page;
	}

	@Override
	public final void onSelected(Object value) {
		// Update the currently selected data types
		KnxDataType type = (KnxDataType) value;
		// Get the selected items and iterate through them
		StructuredSelection sel = (StructuredSelection) AddressTypeMappingPage.addressTable.getSelection();
		// The unchecked cast assumes the table holds only AddressData.
		for (AddressData data : (List<AddressData>) sel.toList()) {
			data.setDataType(type);
			// A type chosen here counts as certain, as in the cell editor.
			data.setDatatypeUncertain(false);
		}
		// Refresh the table
		AddressTypeMappingPage.addressTable.refresh();
		// Unlike the cell editor, this does not mark the rows as checked.
		page.updatePageState();
	}

}
