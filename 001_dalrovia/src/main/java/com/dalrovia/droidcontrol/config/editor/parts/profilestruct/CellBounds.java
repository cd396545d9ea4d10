package com.dalrovia.droidcontrol.config.editor.parts.profilestruct;

import org.eclipse.swt.graphics.Rectangle;

import com.dalrovia.droidcontrol.config.layout.GridExtent;
import com.dalrovia.droidcontrol.config.layout.GridLayoutEntry;

/**
 * Bounds of a layout element within a grid of cell rectangles.
 * 
 */
final class CellBounds {

	public final Rectangle bounds;
	public final boolean outside;
	public final boolean partiallyOutside;
	
	/**
	 * The only mutable field; it is set by callers, not by this class.
	 */
	public boolean marked = false;

	// construction
	
	private CellBounds(Rectangle bounds, boolean outside, boolean partiallyOutside) {
		
		this.bounds = bounds;
		this.outside = outside;
		this.partiallyOutside = partiallyOutside;
	}

	// methods
	
	public static CellBounds fromElement(GridLayoutEntry element, Rectangle[][] rectangles, int rows, int cols) {
		
		GridExtent layout = element.getConstraints();

		int col = layout.getCol();
		int row = layout.getRow();
		int cs = layout.getColSpan();
		int rs = layout.getRowSpan();

		int startCol = col;
		int startRow = row;
		// Spans are inclusive, so col 2 with colSpan 3 ends at col 4.
		int endCol = col + cs - 1;
		int endRow = row + rs - 1;
		
		// determine whether the element lies fully outside the container
		boolean outside = startCol > cols - 1 || startRow > rows - 1;
		outside = outside || endCol < 0 || endRow < 0;
		
		// determine whether the element extends beyond the container
		boolean partiallyOutside = startCol < 0 || startRow < 0;
		// Partially outside means either end crosses the grid edge; this is also true for elements
		// that are fully outside.
		partiallyOutside = partiallyOutside || endCol > cols - 1 || endRow > rows - 1;
		
		if (outside)
			return new CellBounds(null, outside, partiallyOutside);
		
		// constrain table indices to fit onto what is displayed
		startCol = Math.max(0, startCol);
		startRow = Math.max(0, startRow);
		endCol = Math.min(cols - 1, endCol);
		endRow = Math.min(rows - 1, endRow);
		
		// compose bounds
		Rectangle start = rectangles[startRow][startCol];
		Rectangle end = rectangles[endRow][endCol];
		
		int x = start.x;
		int y = start.y;
		// Width and height run from the start cell's origin to the far edge of the end cell, which
		// includes any gaps between cells.
		int w = end.x + end.width - x;
		int h = end.y + end.height - y;

		return new CellBounds(new Rectangle(x, y, w, h), outside, partiallyOutside);
	}
}
