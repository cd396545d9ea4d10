/*
 * Container that places child components on a named grid of rows and columns, with each child
 * stored alongside a GridExtent in the inherited entry list. Dimensions, spacing and background
 * style fire property changes when set. Copies duplicate every entry through the id generator and
 * carry over all scalar settings.
 */
package com.dalrovia.droidcontrol.config.layout;

import java.util.Locale;

public class GridLayoutComponent extends LayoutContainer<GridExtent, GridLayoutEntry> {

	private String name;
	private int numberOfRows, numberOfColumns;
	private int rowSpacing, colSpacing;
	private ControlsGridBackgroundStyle backgroundStyle = ControlsGridBackgroundStyle.NONE;
	
	public GridLayoutComponent(String name, int numberOfRows, int numberOfColumns) {
		this.name = name;
		this.numberOfRows = numberOfRows;
		this.numberOfColumns = numberOfColumns;
	}

	/**
	 * The superclass copies the entries first, so each copied child gets its own new entry and
	 * parent link.
	 */
	private GridLayoutComponent(IdGenerator idGenerator, GridLayoutComponent other) {
		super(idGenerator, other);
		this.name = other.name;
		this.numberOfRows = other.numberOfRows;
		this.numberOfColumns = other.numberOfColumns;
		this.rowSpacing = other.rowSpacing;
		this.colSpacing = other.colSpacing;
		this.backgroundStyle = other.backgroundStyle;
	}
	
	@Override
	public LayoutComponentType getType() {
		return LayoutComponentType.GRID_LAYOUT;
	}
	
	/**
	 * The entry constructor attaches the component, so passing a component already held by another
	 * entry throws IllegalStateException; adding the entry to the list then links it to this grid.
	 */
	public final void addEntry(LayoutComponent component, GridExtent extent) {
		this.getLayoutEntries().add(new GridLayoutEntry(component, extent));
	}
	
	/**
	 * Fires two separate events, rowSpacing before colSpacing.
	 */
	public final void setSpacing(int rowSpacing, int colSpacing) {
		this.firePropertyChange("rowSpacing", this.rowSpacing, this.rowSpacing = rowSpacing);
		this.firePropertyChange("colSpacing", this.colSpacing, this.colSpacing = colSpacing);
	}
	
	public String getName() {
		return name;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public int getNumberOfRows() {
		return numberOfRows;
	}
	
	public void setNumberOfRows(int rows) {
		this.firePropertyChange("numberOfRows", this.numberOfRows, this.numberOfRows = rows);
	}
	
	public int getNumberOfColumns() {
		return numberOfColumns;
	}
	
	public void setNumberOfColumns(int cols) {
		this.firePropertyChange("numberOfColumns", this.numberOfColumns, this.numberOfColumns = cols);
	}
	
	public int getRowSpacing() {
		return rowSpacing;
	}
	
	public int getColSpacing() {
		return colSpacing;
	}
	
	public ControlsGridBackgroundStyle getBackgroundStyle() {
		return backgroundStyle;
	}
	
	public void setBackgroundStyle(ControlsGridBackgroundStyle backgroundStyle) {
		this.firePropertyChange("backgroundStyle", this.backgroundStyle, this.backgroundStyle = backgroundStyle);
	}
	
	@Override
	public final <V> V accept(LayoutVisitor2<V> visitor) {
		return visitor.visit(this);
	}
	
	@Override
	public String toString() {
		// A grid of 3 rows and 4 columns prints as "Grid {3x4}".
		return String.format(Locale.US, "Grid {%dx%d}", numberOfRows, numberOfColumns);
	}

	/**
	 * Empty only when there are no entries; entries whose children are themselves empty still
	 * count.
	 */
	@Override
	public boolean isEmpty() {
		return getLayoutEntries().isEmpty();
	}

	@Override
	public final LayoutComponent copy(IdGenerator idGenerator) {
		return new GridLayoutComponent(idGenerator, this);
	}
}
