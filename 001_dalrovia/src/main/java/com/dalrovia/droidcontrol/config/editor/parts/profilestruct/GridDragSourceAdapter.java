package com.dalrovia.droidcontrol.config.editor.parts.profilestruct;

import org.eclipse.swt.dnd.DragSourceAdapter;
import org.eclipse.swt.dnd.DragSourceEvent;

import com.dalrovia.droidcontrol.config.editor.dnd.ObjectTransfer;

/**
 * Initializes all shared drag data of a grid drag operation.
 */
final class GridDragSourceAdapter extends DragSourceAdapter {
	private ProfileStructureViewer owner;

	/**
	 * Creates a new instance.
	 *
	 * @param owner	 the grid viewer being dragged from
	 */
	GridDragSourceAdapter(ProfileStructureViewer owner) {
		this.owner = owner;
	}

	@Override
	public final void dragStart(DragSourceEvent event) {
		// The drag is cancelled when no drag state was prepared, yet the transfer data is still
		// set, possibly to null.
		event.doit = owner._dragSource != null;

		ObjectTransfer.INSTANCE.setData(owner._dragSource);
	}

	@Override
	public final void dragFinished(DragSourceEvent event) {
		// Shared transfer data is cleared after every drag so a later drop cannot read stale
		// entries.
		ObjectTransfer.INSTANCE.setData(null);
		owner.editor.reload();
	}
}
