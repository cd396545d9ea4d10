package com.dalrovia.droidcontrol.config.editor.parts.profilestruct;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.jface.viewers.ViewerDropAdapter;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.dnd.TransferData;
import org.eclipse.swt.graphics.Point;

import com.dalrovia.droidcontrol.config.editor.dnd.ObjectTransfer;
import com.dalrovia.droidcontrol.config.layout.GridExtent;
import com.dalrovia.droidcontrol.config.layout.GridLayoutEntry;

/**
 * Processes dropped entries in a grid drop target.
 */
final class GridDropAdapter extends ViewerDropAdapter {
	/** This map caches the target points. */
	private final Map<Point, Point> targetCache = new HashMap<Point, Point>();
	/**
	 * The same viewer is given to the superclass and kept here for grid geometry and the move
	 * handler.
	 */
	private ProfileStructureViewer grid;

	/**
	 * Creates a new instance.
	 *
	 * @param grid	the dragged entries will be dropped on this viewer
	 */
	protected GridDropAdapter(ProfileStructureViewer grid) {
		super(grid);
		this.grid = grid;
	}

	/**
	 * Returns the top left grid cell of the given cursor point. Returns
	 * the same object for each target point instance.
	 */
	@Override
	protected final Object determineTarget(DropTargetEvent event) {
		Point control = grid._canvas.toControl(event.x, event.y);
		Point point = grid.findCellAt(control.x, control.y);

		if(point == null) {
			return null;
		}
		// Equal points map to one shared instance, so the adapter sees an unchanged target while
		// the cursor stays in one cell.
		if(targetCache.containsKey(point)) {
			return targetCache.get(point);
		}
		targetCache.put(point, point);
		return point;
	}

	/**
	 * Checks whether the dragged entries may be dropped on the target.
	 */
	@Override
	public final boolean validateDrop(Object target, int operation, TransferData transferType) {
		if(target == null) {
			return false;
		}
		if(!ObjectTransfer.INSTANCE.isSupportedType(transferType)) {
			return false;
		}
		Object data = ObjectTransfer.INSTANCE.getData();
		if(!(data instanceof SourcedEntries)) {
			return false;
		}
		SourcedEntries sourced = (SourcedEntries) data;
		// The drag data is read from the shared transfer, because the drop target cannot get it
		// from the event at this point.
		return isValidMove(sourced, (Point) target);
	}

	@Override
	public final boolean performDrop(Object data) {
		SourcedEntries sourced = (SourcedEntries) data;
		Point target = (Point) getCurrentTarget();
		if(!isValidMove(sourced, target)) {
			return false;
		}

		// Points hold the column in x and the row in y, so the row delta comes from y.
		int deltaRow = target.y - sourced.sourcePoint.y;
		int deltaCol = target.x - sourced.sourcePoint.x;

		// Do nothing if the target is the same as the source cell.
		if(deltaRow == 0 && deltaCol == 0) {
			// Dropping on the source cell is reported as no drop, so no empty move is recorded.
			return false;
		}

		final ProfileStructureViewer dragOwner = grid;
		dragOwner._listener.moveEntries(sourced.entries, deltaRow, deltaCol);
		return true;
	}

	/**
	 * Determines if the entries can be moved by the distance from their source location
	 * to the given point.
	 *
	 *
	 * @param sourced		the entries
	 * @param point	the point to test
	 * @return true if the move is valid, false otherwise
	 */
	private boolean isValidMove(SourcedEntries sourced, Point point) {
		// Only entries dragged from this same viewer can be dropped; drags between grids are
		// refused.
		if(sourced.editor != getViewer()) {
			return false;
		}

		int deltaRow = point.y - sourced.sourcePoint.y;
		int deltaCol = point.x - sourced.sourcePoint.x;
		for(GridLayoutEntry entry : sourced.entries) {
			GridExtent gridEntryLayout = entry.getConstraints();
			int rowEnd = gridEntryLayout.getRow() + deltaRow;
			int colEnd = gridEntryLayout.getCol() + deltaCol;
			int rowSpan = gridEntryLayout.getRowSpan();
			int colSpan = gridEntryLayout.getColSpan();
			// Every entry must fit wholly inside the grid after the move; one entry out of bounds
			// refuses the whole drop. A 2-row entry at row 13 of a 15-row grid fits, but one at
			// row 14 does not.
			if(rowEnd < 0 || colEnd < 0 || rowEnd + rowSpan > grid._rows
				|| colEnd + colSpan > grid._columns) {
				return false;
			}
		}
		return true;
	}
}
