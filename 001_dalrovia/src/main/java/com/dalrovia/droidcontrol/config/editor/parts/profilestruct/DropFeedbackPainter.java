/*
 * Paint listener that draws the drop preview for a grid drag. It reads the dragged entries and the
 * cell under the cursor from its GridDropTargetEffect, and the row count, column count and cell
 * rectangles from that effect's viewer. Every entry is shifted by the distance from the drag's
 * source cell to the drop cell, and the cells it would cover are filled. Nothing is drawn when any
 * of that state is null or when any shifted entry would leave the grid.
 */
package com.dalrovia.droidcontrol.config.editor.parts.profilestruct;

import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

import com.dalrovia.droidcontrol.config.layout.GridExtent;
import com.dalrovia.droidcontrol.config.layout.GridLayoutEntry;

/**
 * Paints the drop feedback for a grid.
 */
final class DropFeedbackPainter implements Listener {
	private GridDropTargetEffect owner;

	/**
	 * Creates a new instance.
	 *
	 * @param owner	the associated {@link GridDropTargetEffect}
	 */
	DropFeedbackPainter(GridDropTargetEffect owner) {
		this.owner = owner;
	}

	public final void handleEvent(Event event) {
		if(owner.dragItems == null || owner.dropPoint == null || owner.owner._cellBounds == null) {
			return;
		}

		// Points keep the column in x and the row in y; for a source cell (2,1) and drop cell
		// (4,3), an entry at row 0, column 1 lands at row 2, column 3.
		int deltaRow = owner.dropPoint.y - owner.dragItems.sourcePoint.y;
		int deltaCol = owner.dropPoint.x - owner.dragItems.sourcePoint.x;
		for(GridLayoutEntry entry : owner.dragItems.entries) {
			GridExtent gridEntryLayout = entry.getConstraints();
			int rowEnd = gridEntryLayout.getRow() + deltaRow;
			int colEnd = gridEntryLayout.getCol() + deltaCol;
			int rowSpan = gridEntryLayout.getRowSpan();
			int colSpan = gridEntryLayout.getColSpan();
			// An entry at row 3 with row span 2 in a four-row grid gives 3 + 2 = 5 > 4, so no
			// feedback is painted for the whole drag.
			if(rowEnd < 0 || colEnd < 0 || rowEnd + rowSpan > owner.owner._rows
				|| colEnd + colSpan > owner.owner._columns) {
				return;
			}
		}

		// Highlight the dragged elements locations.
		event.gc.setAlpha(ProfileStructureViewer.CELL_SIZE);
		event.gc.setBackground(ProfileStructureViewer.colors.get("dnddropeffect"));
		for(GridLayoutEntry entry : owner.dragItems.entries) {
			GridExtent gridEntryLayout = entry.getConstraints();
			int rowEnd = gridEntryLayout.getRow() + deltaRow;
			int colEnd = gridEntryLayout.getCol() + deltaCol;
			int rowSpan = gridEntryLayout.getRowSpan();
			int colSpan = gridEntryLayout.getColSpan();
			if(rowEnd >= owner.owner._rows || rowEnd + rowSpan - 1 < 0
				|| colEnd >= owner.owner._columns || colEnd + colSpan - 1 < 0) {
				continue;
			}
			// A single cell is filled with its own rectangle.
			if(rowSpan == 1 && colSpan == 1) {
				event.gc.fillRectangle(owner.owner._cellBounds[rowEnd][colEnd]);
			} else {
				// A spanning entry is clamped to the grid, and the union of its top-left and
				// bottom-right cell rectangles covers every cell in between; row 1 with span 3
				// joins the rectangles of rows 1 and 3.
				int rowStart = Math.max(0, rowEnd);
				int colStart = Math.max(0, colEnd);
				rowEnd = Math.min(owner.owner._rows - 1, rowEnd + rowSpan - 1);
				colEnd = Math.min(owner.owner._columns - 1, colEnd + colSpan - 1);

				Rectangle start = owner.owner._cellBounds[rowStart][colStart];
				Rectangle end = owner.owner._cellBounds[rowEnd][colEnd];
				event.gc.fillRectangle(start.union(end));
			}
		}
	}
}
