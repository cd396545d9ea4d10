/*
 * Turns the owning page's address mode back on when its radio button is selected, by setting the
 * shared mode value to true.
 */
package com.dalrovia.droidcontrol.config.editor.wizards;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class UseAddressModeListener extends SelectionAdapter
{
	private AddressSelectionPage2 page;
	
	UseAddressModeListener(AddressSelectionPage2 page)
	{
		this.page = page;
	}

	public final void widgetSelected(SelectionEvent e)
	{
		page.addressModeEnabled.setValue(true);
	}
}
