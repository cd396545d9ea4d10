package com.dalrovia.droidcontrol.config.editor.wizards;

import com.dalrovia.droidcontrol.config.editor.util.AddressData;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.TableItem;

/**
 * Listener for the "deselect all" button. This will uncheck all addresses in
 * the viewer and then call the page to update its selection state.
 * 
 */
final class DeselectAllListener extends SelectionAdapter {

	/**
	 * The parent page
	 */
	private AddressTypeMappingPage page;


	/**
	 * Create a new DeselectAllListener
	 * 
	 * @param page
	 *            The parent page
	 */
	DeselectAllListener(AddressTypeMappingPage page) {
		// Stored so the listener can write into this page's checked map.
		this.page = page;
	}

	@Override
	public final void widgetSelected(SelectionEvent e) {
		// Uncheck all addresses
		for (TableItem item : AddressTypeMappingPage.addressTable.getTable().getItems()) {
			// Unchecks only items currently shown, so rows hidden by the filter keep their stored
			// state.
			item.setChecked(false);
			page.checkedStates.put((AddressData) item.getData(), Boolean.FALSE);
		}

		// Update the page's state
		page.updateSelectionState();
	}

}
