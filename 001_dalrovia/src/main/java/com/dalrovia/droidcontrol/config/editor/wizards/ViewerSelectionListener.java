package com.dalrovia.droidcontrol.config.editor.wizards;

import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;

/**
 * Listener to update the page state when the viewer selection changes. This can
 * affect whether or not the "set selected data types" button is enabled.
 * 
 */
final class ViewerSelectionListener implements ISelectionChangedListener {

	/**
	 * The parent page
	 */
	private AddressTypeMappingPage page;


	/**
	 * Create a new ViewerSelectionListener
	 * 
	 * @param page
	 *            The parent page
	 */
	ViewerSelectionListener(AddressTypeMappingPage page) {
		// Stored once; every selection event is forwarded to this page.
		this.page = page;
	}

	@Override
	public final void selectionChanged(SelectionChangedEvent e) {
		// Enable or disable the button
		page.updateTypeButtonState();
		// Type button state is refreshed first, then the overall page state.
		page.updatePageState();
	}

}
