/*
 * Grid placement constraint holding a cell position and a row and column span on top of the
 * inherited margins; each setter fires a property change.
 */
package com.dalrovia.droidcontrol.config.layout;

import java.util.Locale;

public final class GridExtent extends LayoutConstraints {

	private int row, col, rowSpan, colSpan;
	
	public GridExtent(int row, int col, int rowSpan, int colSpan)
	{
		this.row = row;
		this.col = col;
		this.rowSpan = rowSpan;
		this.colSpan = colSpan;
	}
	
	/**
	 * Copies the margins through the superclass, then the four grid values.
	 */
	GridExtent(GridExtent other) {
		super(other);
		this.row = other.row;
		this.col = other.col;
		this.rowSpan = other.rowSpan;
		this.colSpan = other.colSpan;
	}
	
	public final int getRow() {
		return row;
	}
	
	public final void setRow(int row) {
		// Java evaluates arguments left to right, so the old value is read before the assignment
		// stores the new one.
		this.firePropertyChange("row", this.row, this.row = row);
	}
	
	public final int getCol() {
		return col;
	}
	
	public final void setCol(int col) {
		this.firePropertyChange("col", this.col, this.col = col);
	}
	
	public final int getRowSpan() {
		return rowSpan;
	}
	
	public final void setRowSpan(int rowSpan) {
		this.firePropertyChange("rowSpan", this.rowSpan, this.rowSpan = rowSpan);
	}
	
	public final int getColSpan() {
		return colSpan;
	}
	
	public final void setColSpan(int colSpan) {
		this.firePropertyChange("colSpan", this.colSpan, this.colSpan = colSpan);
	}

	@Override
	public final String toString() {
		// Locale.US keeps the digits plain; row 1, col 2 and spans 1 and 2 give "Extent {r:1, c:2,
		// rs:1, cs:2}".
		return String.format(Locale.US, "Extent {r:%d, c:%d, rs:%d, cs:%d}", row, col, rowSpan, colSpan);
	}
}
