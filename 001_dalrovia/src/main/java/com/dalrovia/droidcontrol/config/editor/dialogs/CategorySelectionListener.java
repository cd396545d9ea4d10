/*
 * Passes a change of selection in the gallery dialog's category viewer on to the dialog, which
 * then rebuilds its items for that category.
 */
package com.dalrovia.droidcontrol.config.editor.dialogs;

import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;

final class CategorySelectionListener implements ISelectionChangedListener {
	private ImageGalleryDialog dialog;

	CategorySelectionListener( ImageGalleryDialog dialog) {
		this.dialog = dialog;
	}
	@Override
	public final void selectionChanged(final SelectionChangedEvent event) {
		// Reads the viewer's current selection, not the event's; only the first element is used,
		// and an empty selection yields null.
		final Enum selectedCategory = (Enum) ((IStructuredSelection) dialog.categoryViewer.getSelection()).getFirstElement();
		dialog.selectCategory(selectedCategory);
	}
}
