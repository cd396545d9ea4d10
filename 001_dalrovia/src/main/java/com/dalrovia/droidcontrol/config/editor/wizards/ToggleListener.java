package com.dalrovia.droidcontrol.config.editor.wizards;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Listener for the "toggle selected" button. This will change the check state
 * for all currently selected addresses in the viewer and then call the page to
 * update its selection state.
 * 
 */
final class ToggleListener extends SelectionAdapter {

	/**
	 * The parent page
	 */
	private AddressTypeMappingPage page;


	/**
	 * Create a new ToggleListener
	 * 
	 * @param page
	 *            The parent page
	 */
	ToggleListener(AddressTypeMappingPage page) {
		// Stored so the listener can apply the toggle to this page.
		this.page = page;
	}

	/**
	 * All selected checked means uncheck all; any mix or none checked means check all, so a mixed
	 * selection ends fully checked.
	 */
	@Override
	public final void widgetSelected(SelectionEvent e) {
		// Check if all selected addresses are checked
		boolean uncheck = AddressTypeMappingPage.areAllSelectedChecked();

		// If they are, uncheck them. In all other cases, check them.
		page.setSelectedChecked(!uncheck);

		// Update the page
		page.updateSelectionState();
	}

}
