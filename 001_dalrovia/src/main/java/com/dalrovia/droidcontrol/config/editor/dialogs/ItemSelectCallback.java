package com.dalrovia.droidcontrol.config.editor.dialogs;

import com.dalrovia.droidcontrol.config.editor.parts.IconCanvas;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Makes the icon that reports its selection the dialog's selected item: the previously selected
 * icon is cleared and the icon's value becomes the dialog's selection.
 */
final class ItemSelectCallback extends SelectionAdapter {
	private ImageGalleryDialog dialog;
	private final IconCanvas canvas;
	private final Enum entry;

	ItemSelectCallback(ImageGalleryDialog dialog, IconCanvas canvas, Enum entry) {
		this.dialog = dialog;
		this.canvas = canvas;
		this.entry = entry;
	}

	@Override
	public final void widgetSelected(SelectionEvent e) {
		final IconCanvas previous = (IconCanvas) dialog.selectedItem.getValue();
		// The previous icon may already be disposed when the grid was rebuilt by a filter.
		if (previous != null && previous != canvas && !previous.isDisposed()) {
			// An icon clicked again keeps its mark, as it is both the previous and the new item.
			previous.setSelected(false);
		}
		dialog.selectedItem.setValue(canvas);
		dialog.selection.setValue(entry);
		// Runs last so the validation sees the new item and the new value together.
		dialog.updateStatus();
	}
}
