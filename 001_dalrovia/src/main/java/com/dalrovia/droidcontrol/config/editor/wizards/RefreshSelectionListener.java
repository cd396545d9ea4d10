package com.dalrovia.droidcontrol.config.editor.wizards;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Listener which updates the parent page's selection state when the widget is
 * selected.
 * 
 */
final class RefreshSelectionListener extends SelectionAdapter {

	/**
	 * The parent page
	 */
	private AddressTypeMappingPage page;


	/**
	 * Create a new RefreshSelectionListener
	 * 
	 * @param page
	 *            The parent page
	 */
	RefreshSelectionListener(AddressTypeMappingPage page) {
		// Any widget selection just recomputes the page state; the event itself is not inspected.
		this.page = page;
	}

	@Override
	public final void widgetSelected(SelectionEvent e) {
		page.updateSelectionState();
	}

}
