package com.dalrovia.droidcontrol.config.editor.parts.profilestruct;

import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.DropTargetEffect;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.dnd.TransferData;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Listener;

import com.dalrovia.droidcontrol.config.editor.dnd.EditorUtils;
import com.dalrovia.droidcontrol.config.editor.dnd.ObjectTransfer;

/**
 * Adds drop feedback to a {@link ProfileStructureViewer}.
 */
public final class GridDropTargetEffect extends DropTargetEffect {
	ProfileStructureViewer owner;

	/**
	 * @param owner	the grid viewer that receives the drop feedback
	 */
	public GridDropTargetEffect(ProfileStructureViewer owner) {
		super(owner._canvas);
		this.owner = owner;
	}

	/** The grid cell under the cursor; null if none. */
	Point dropPoint;

	/** The parts that have been dragged; null if none. */
	SourcedEntries dragItems;
	private final Listener feedbackListener = new DropFeedbackPainter(this);

	@Override
	public final void dragEnter(DropTargetEvent event) {
		// Removing before adding keeps a repeated enter from registering the painter twice.
		getControl().removeListener(SWT.Paint, feedbackListener);
		getControl().addListener(SWT.Paint, feedbackListener);
		// Clearing the state forces a redraw from an empty feedback state.
		updateFeedback(null, null);
	}

	@Override
	public final void dragLeave(DropTargetEvent event) {
		// Once the listener is removed, the redraw from updateFeedback erases the earlier
		// feedback.
		getControl().removeListener(SWT.Paint, feedbackListener);
		updateFeedback(null, null);
	}

	@Override
	public final void dragOver(DropTargetEvent event) {
		TransferData currentType = event.currentDataType;
		if(!ObjectTransfer.INSTANCE.isSupportedType(currentType)) {
			return;
		}
		Object data = ObjectTransfer.INSTANCE.getData();
		if(!(data instanceof SourcedEntries)) {
			return;
		}
		SourcedEntries sourced = (SourcedEntries) data;
		final Point point = owner._canvas.toControl(event.x, event.y);

		updateFeedback(sourced, owner.findCellAt(point.x, point.y));
	}

	/**
	 * Updates the drop feedback.
	 *
	 * @param sourced			the dragged part, null if none
	 * @param cell	the grid cell under the cursor, null if none
	 */
	private void updateFeedback(SourcedEntries sourced,Point cell) {
		// Redrawing only on change avoids repainting the canvas on every mouse move within one
		// cell.
		if(EditorUtils.equalsNullSafe(dragItems, sourced)
				&& EditorUtils.equalsNullSafe(dropPoint, cell)) {
			return;
		}
		dragItems = sourced;
		dropPoint = cell;
		getControl().redraw();
	}
}
