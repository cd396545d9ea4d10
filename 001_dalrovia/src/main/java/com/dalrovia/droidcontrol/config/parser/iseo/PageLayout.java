package com.dalrovia.droidcontrol.config.parser.iseo;

import com.dalrovia.droidcontrol.config.DisplayLayout;
import com.dalrovia.droidcontrol.config.DisplayOrientation;
import com.dalrovia.droidcontrol.config.DisplaySize;
import com.dalrovia.droidcontrol.config.RoomLayout;
import com.dalrovia.droidcontrol.config.layout.ControlsGridLayout;
import com.dalrovia.droidcontrol.config.layout.LayoutInsets;

/**
 * Grid dimensions, page insets and cell size for one display size and orientation.
 */
final class PageLayout {

	private final DisplaySize size;
	private final DisplayOrientation orientation;
	public final int columns;
	public final int rows;
	private final int padX;
	private final int padY;
	private final int cellWidth;
	private final int cellHeight;

	/**
	 * columns and rows are the grid dimensions; padX and padY become the left, top, right and
	 * bottom insets of every page.
	 */
	public PageLayout(final DisplaySize size, final DisplayOrientation orientation,
			final int columns, final int rows, final int padX, final int padY,
			final int cellWidth, final int cellHeight) {
		this.size = size;
		this.orientation = orientation;
		this.columns = columns;
		this.rows = rows;
		this.padX = padX;
		this.padY = padY;
		this.cellWidth = cellWidth;
		this.cellHeight = cellHeight;
	}

	public RoomLayout createControls() {
		return new RoomLayout(new DisplayLayout(size, orientation));
	}

	public ControlsGridLayout createGrid() {
		// Columns are passed before rows here, the reverse order of the media grid.
		ControlsGridLayout grid = new ControlsGridLayout("Grid", columns, rows);
		grid.setCellSize(cellWidth, cellHeight);
		return grid;
	}

	public LayoutInsets createInsets() {
		final LayoutInsets constraints = new LayoutInsets();
		constraints.set(padX, padY, padX, padY);
		return constraints;
	}
}
