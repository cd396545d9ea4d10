package com.dalrovia.droidcontrol.config.editor.wizards;

import com.dalrovia.droidcontrol.config.editor.util.AddressData;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;

/**
 * View filter for addresses. This will show only those which match the
 * currently selected filter text.
 * 
 */
final class AddressFilter extends ViewerFilter {

	/**
	 * The parent page
	 */
	private AddressTypeMappingPage page;


	/**
	 * Create a new AddressFilter
	 * 
	 * @param page
	 *            The parent page
	 */
	AddressFilter(AddressTypeMappingPage page) {
		// The page gives access to the filter text field.
		this.page = page;
	}

	@Override
	public final boolean select(Viewer viewer, Object parentElement, Object element) {
		// The filter text is read on every call, so the viewer must be refreshed after the text
		// changes.
		String text = page.filterText.getText();
		AddressData data = (AddressData) element;

		// Show everything if no filter text is set
		if (text.isEmpty()) {
			return true;
		}
		// Test name
		if (data.getName().toLowerCase().contains(text.toLowerCase())) {
			return true;
		}
		// Test address
		if (data.getAddress().toString().contains(text)) {
			return true;
		}
		// No match found, don't show this address
		return false;
	}

}
