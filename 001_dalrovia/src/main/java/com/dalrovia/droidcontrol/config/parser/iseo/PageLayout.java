/*
 * Describes one target display for the profile parser: the display size and orientation, the
 * grid's columns and rows, and the page padding. Each factory method returns a new object.
 * createControls makes an empty RoomLayout for that display, createGrid an empty rows-by-columns
 * grid, and createInsets margins of padX and padY. Pages therefore never share a grid or
 * constraints object.
 */
package com.dalrovia.droidcontrol.config.parser.iseo;

import com.dalrovia.droidcontrol.config.DisplayLayout;
import com.dalrovia.droidcontrol.config.DisplayOrientation;
import com.dalrovia.droidcontrol.config.DisplaySize;
import com.dalrovia.droidcontrol.config.RoomLayout;
import com.dalrovia.droidcontrol.config.layout.GridLayoutComponent;
import com.dalrovia.droidcontrol.config.layout.PageConstraints;

final class PageLayout {

	private final DisplaySize size;
	private final DisplayOrientation orientation;
	/**
	 * Public because the parser's wrapping logic reads columns and rows directly to decide when to
	 * start a new row or page.
	 */
	public final int columns;
	public final int rows;
	private final int padX;
	private final int padY;
	private final int cellWidth;
	private final int cellHeight;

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

	public GridLayoutComponent createGrid() {
		GridLayoutComponent grid = new GridLayoutComponent("Grid", rows, columns);
		return grid;
	}

	public PageConstraints createInsets() {
		final PageConstraints constraints = new PageConstraints();
		constraints.setMargins(padX, padY, padX, padY);
		return constraints;
	}
}
