package com.dalrovia.droidcontrol.config.editor.dialogs;

import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * Fits the number of grid columns to the visible width of the scrolled gallery whenever the grid is
 * resized, and renumbers the icon positions used by the key navigation.
 */
final class ResizeListener implements Listener {
	private ImageGalleryDialog dialog;
	/**
	 * The width last laid out; relayouting resizes the grid again, and an unchanged width stops
	 * there.
	 */
	private int lastWidth = -1;

	ResizeListener(ImageGalleryDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void handleEvent(Event event) {
		// Events can still arrive after the grid is disposed, and its parent must not be read
		// then.
		if (dialog.grid.isDisposed()) {
			return;
		}
		// The cast requires the grid's parent to be a ScrolledComposite.
		final int width = ((ScrolledComposite) dialog.grid.getParent()).getClientArea().width;
		if (width == lastWidth) {
			return;
		}
		lastWidth = width;
		dialog.updateColumns(width);
		dialog.layoutGrid();
		// Positions are renumbered after the layout, because a new column count moves icons to
		// other rows.
		dialog.updatePositions();
	}
}
