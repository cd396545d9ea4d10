/*
 * Switches the owning page to manual configuration when its radio button is selected, by setting
 * the address-mode value to false.
 */
package com.dalrovia.droidcontrol.config.editor.wizards;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class ManualModeListener extends SelectionAdapter
{
	private AddressSelectionPage2 page;
	
	ManualModeListener(AddressSelectionPage2 page)
	{
		this.page = page;
	}
	
	public final void widgetSelected(SelectionEvent e)
	{
		page.addressModeEnabled.setValue(false);
	}
}
