/*
 * Lets a double click on a gallery icon choose that icon's enum and close the dialog the way OK
 * does.
 */
package com.dalrovia.droidcontrol.config.editor.dialogs;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

final class ImageDoubleClickListener extends MouseAdapter {
	private ImageGalleryDialog dialog;
	private final Enum item;

	ImageDoubleClickListener( ImageGalleryDialog dialog, final Enum entry) {
		this.dialog = dialog;
		this.item = entry;
	}
	@Override
	public final void mouseDoubleClick(final MouseEvent e) {
		// Select and close dialog by clicking OK
		dialog.selection.setValue(item);
		// The selection is set first so that getResult returns this entry.
		dialog.okPressed();
	}
}
