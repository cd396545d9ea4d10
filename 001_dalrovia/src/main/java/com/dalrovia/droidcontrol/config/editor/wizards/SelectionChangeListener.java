package com.dalrovia.droidcontrol.config.editor.wizards;

import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.widgets.Button;

/**
 * Listener which changes the "import selection" button's state depending on the
 * current table selection
 * 
 */
final class SelectionChangeListener implements ISelectionChangedListener {

	/**
	 * The parent page
	 */
	private AddressTypeMappingPage page;

	/**
	 * The other button to change
	 */
	private final Button button;


	/**
	 * Create a new SelectionChangeListener
	 * 
	 * @param page
	 *            The parent page
	 * @param button
	 *            The other button to change
	 */
	SelectionChangeListener(AddressTypeMappingPage page, Button button) {
		this.page = page;
		this.button = button;
	}

	@Override
	public final void selectionChanged(SelectionChangedEvent e) {
		// The cast assumes the viewer hands out a StructuredSelection; another selection type
		// would throw.
		StructuredSelection sel = (StructuredSelection) e.getSelection();
		page.importSelectionButton.setEnabled(!sel.isEmpty());
		// Both buttons share one rule: enabled only while at least one row is selected.
		button.setEnabled(!sel.isEmpty());
		// Runs after the enable calls so the label matches the new selection.
		page.updateImportButtonText();
	}

}
