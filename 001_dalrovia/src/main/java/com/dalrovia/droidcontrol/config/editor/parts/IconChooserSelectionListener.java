/*
 * Opens the image gallery when the choose button is selected. The dialog comes from
 * chooser.createDialog() and is opened without a filter; a non-null pick is written into the bound
 * observable and previewed through updateImage, while a null result changes nothing.
 */
package com.dalrovia.droidcontrol.config.editor.parts;

import com.dalrovia.droidcontrol.config.editor.dialogs.ImageGalleryDialog;

import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

final class IconChooserSelectionListener extends SelectionAdapter {
	private IconChooser chooser;
	private final IObservableValue value;
	private final Composite composite;
	private final int size;
	private final Label label;

	IconChooserSelectionListener(IconChooser chooser, IObservableValue value, Composite composite, int size, Label label) {
		this.chooser = chooser;
		this.value = value;
		this.composite = composite;
		this.size = size;
		this.label = label;
	}

	@Override
	public final void widgetSelected(SelectionEvent e) {
		ImageGalleryDialog<? extends Enum<?>> dialog = chooser.createDialog();
		Enum<?> chosenValue = dialog.openWithoutFilter();

		if(chosenValue != null) {
			// Setting the value can also fire the chooser's IconChooserValueListener, which calls
			// updateImage with the same value.
			value.setValue(chosenValue);
			chooser.updateImage(composite, size, label, chooser.button, chosenValue);
		}
	}
}
