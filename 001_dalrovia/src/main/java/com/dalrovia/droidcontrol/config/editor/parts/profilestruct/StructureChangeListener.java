package com.dalrovia.droidcontrol.config.editor.parts.profilestruct;

import java.util.Set;

import com.dalrovia.droidcontrol.config.layout.GridLayoutEntry;

/**
 * This listener is informed about changes of the grid layout structure.
 */
public interface StructureChangeListener {
	/**
	 * Move the given entries by the given distance.
	 *
	 * @param entries   the entries
	 * @param deltaRow  number of rows to move
	 * @param deltaCol  number of columns to move
	 */
	public void moveEntries(Set<GridLayoutEntry> entries, int deltaRow, int deltaCol);

	/**
	 * Resize the given entry to the given spans.
	 *
	 * @param entry     the entry
	 * @param rowSpan   the new number of rows
	 * @param colSpan   the new number of columns
	 */
	public void resizeEntry(GridLayoutEntry entry, int rowSpan, int colSpan);

	/**
	 * Create a new entry at the given cell.
	 */
	public void createEntry(int row, int col);

	/**
	 * Remove the given entries from the grid.
	 *
	 * @param entries   the entries
	 */
	public void removeEntries(Set<GridLayoutEntry> entries);

	/**
	 * Edit the given entries.
	 *
	 * @param entries   the entries
	 */
	public void editEntries(Set<GridLayoutEntry> entries);

	/**
	 * Select all entries of the grid.
	 */
	public void selectAll();
}
