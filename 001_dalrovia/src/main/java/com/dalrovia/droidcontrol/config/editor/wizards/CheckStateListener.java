package com.dalrovia.droidcontrol.config.editor.wizards;

import com.dalrovia.droidcontrol.config.editor.util.AddressData;

import org.eclipse.jface.viewers.CheckStateChangedEvent;
import org.eclipse.jface.viewers.ICheckStateListener;

/**
 * Listener for address check state changes. This will store the address's check
 * state in the check states map and then update the page's selection state.
 * 
 */
final class CheckStateListener implements ICheckStateListener {

	/**
	 * The parent page
	 */
	private AddressTypeMappingPage page;


	/**
	 * The page reference is used on each event to record the check state.
	 */
	CheckStateListener(AddressTypeMappingPage page) {
		this.page = page;
	}

	@Override
	public final void checkStateChanged(CheckStateChangedEvent e) {
		// The map is updated before the state refresh so the refresh sees the new value.
		page.checkedStates.put((AddressData) e.getElement(), e.getChecked());
		page.updateSelectionState();
	}
}
