package com.dalrovia.droidcontrol.config.editor.wizards;

import org.eclipse.core.databinding.observable.value.IValueChangeListener;
import org.eclipse.core.databinding.observable.value.ValueChangeEvent;

/**
 * Listener for value changes in the text fields. This will update the page's
 * selection state when the value changes.
 * 
 */
final class ValueChangeListener implements IValueChangeListener<String> {

	/**
	 * The parent page
	 */
	private AddressTypeMappingPage page;


	/**
	 * The page reference is used on each change to refresh the selection state.
	 */
	ValueChangeListener(AddressTypeMappingPage page) {
		this.page = page;
	}

	@Override
	public final void handleValueChange(ValueChangeEvent<? extends String> event) {
		// The new value is ignored; the page rereads its own fields.
		page.updateSelectionState();
	}

}
