/*
 * Enables or disables the page's filter field and address table to follow the address-mode value,
 * then updates the page state.
 */
package com.dalrovia.droidcontrol.config.editor.wizards;

import com.dalrovia.droidcontrol.config.Address;
import org.eclipse.core.databinding.observable.value.IValueChangeListener;
import org.eclipse.core.databinding.observable.value.ValueChangeEvent;
import org.eclipse.core.databinding.observable.value.WritableValue;
import org.eclipse.jface.viewers.StructuredSelection;

final class EnabledChangeListener2 implements IValueChangeListener<Boolean>
{
	private AddressSelectionPage2 page;
	private final WritableValue selectionValue;
	
	EnabledChangeListener2(AddressSelectionPage2 page, WritableValue selectionValue)
	{
		this.page = page;
		this.selectionValue = selectionValue;
	}
	@Override
	public final void handleValueChange(ValueChangeEvent<? extends Boolean> event)
	{
		boolean isEnabled = event.getObservableValue().getValue();
		page.filterText.setEnabled(isEnabled);
		page.addressViewer.getControl().setEnabled(isEnabled);
		// Leaving address mode clears the selection and the wizard message. Returning takes the
		// table's first selected element as the selection, or null if nothing is selected.
		if (!isEnabled)
		{
			selectionValue.setValue(null);
			page.setWizardMessage("");
		}
		else
		{
			StructuredSelection selection = (StructuredSelection) page.addressViewer.getSelection();
			selectionValue.setValue((Address) selection.getFirstElement());
		}
		page.updatePageState();
	}
}
