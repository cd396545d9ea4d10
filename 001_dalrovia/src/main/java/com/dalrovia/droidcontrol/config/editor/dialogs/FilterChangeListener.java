/*
 * Reacts to edits of the gallery's filter text by asking the dialog to filter its images again,
 * skipping the very first change.
 */
package com.dalrovia.droidcontrol.config.editor.dialogs;

import org.eclipse.core.databinding.observable.value.IValueChangeListener;
import org.eclipse.core.databinding.observable.value.ValueChangeEvent;

final class FilterChangeListener implements IValueChangeListener<String> {
	private ImageGalleryDialog dialog;

	FilterChangeListener( ImageGalleryDialog dialog) {
		this.dialog = dialog;
	}
	/**
	 * New filter for symbols.
	 */
	@Override
	public final void handleValueChange(final ValueChangeEvent<? extends String> event) {
		// The first event only sets filterReady; every later event starts a filter pass.
		if (dialog.filterReady) {
			dialog.filterImages();
		}
		dialog.filterReady = true;
	}
}
