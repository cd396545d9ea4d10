/*
 * Rebuilds an image gallery dialog's items for its current category and a captured filter text,
 * then reselects a captured image key and refreshes the dialog's status when run.
 */
package com.dalrovia.droidcontrol.config.editor.dialogs;

final class ApplyFilterRunnable implements Runnable {
	private ImageGalleryDialog dialog;
	private final String filter;
	private final String imageName;

	ApplyFilterRunnable( ImageGalleryDialog dialog, final String filter,
			final String imageName) {
		this.dialog = dialog;
		this.filter = filter;
		this.imageName = imageName;
	}

	@Override
	public final void run() {
		dialog.populateItemsFiltered(dialog.currentCategory, filter, dialog.lastUpdate);
		dialog.selectImage(imageName, false);
		dialog.updateStatus();
	}
}
