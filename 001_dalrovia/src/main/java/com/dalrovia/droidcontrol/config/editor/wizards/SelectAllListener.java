package com.dalrovia.droidcontrol.config.editor.wizards;

import com.dalrovia.droidcontrol.config.editor.util.AddressData;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.TableItem;

/**
 * Listener for the "select all" button. This will check all addresses in the
 * viewer and then call the page to update its selection state.
 * 
 */
final class SelectAllListener extends SelectionAdapter {

	/**
	 * The parent page
	 */
	private AddressTypeMappingPage page;


	/**
	 * Create a new SelectAllListener
	 * 
	 * @param page
	 *            The parent page
	 */
	SelectAllListener(AddressTypeMappingPage page) {
		// Stored so the listener can write into this page's checked map.
		this.page = page;
	}

	@Override
	public final void widgetSelected(SelectionEvent e) {
		// Check all addresses
		for (TableItem item : AddressTypeMappingPage.addressTable.getTable().getItems()) {
			// The widget and the checkedStates map are updated together so they never disagree;
			// only items currently in the table, after filtering, are touched.
			item.setChecked(true);
			page.checkedStates.put((AddressData) item.getData(), Boolean.TRUE);
		}

		// Update the page
		page.updateSelectionState();
	}

}
