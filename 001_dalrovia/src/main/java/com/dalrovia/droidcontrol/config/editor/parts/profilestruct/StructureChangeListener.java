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
	 * Move the given entry by the given distance.
	 *
	 * @param entry     the entry
	 * @param deltaRow  number of rows to move
	 * @param deltaCol  number of columns to move
	 */
	public void moveEntry(GridLayoutEntry entry, int deltaRow, int deltaCol);

	/**
	 * Move all selected entries by the given distance.
	 */
	public void moveBy(int deltaRow, int deltaCol);

	/**
	 * Replace the selection with the given entry parts.
	 *
	 * @param entries   the entries
	 */
	public void selectEntries(Set<GridLayoutEntry> entries);

	/**
	 * Remove the given entry parts from selection.
	 *
	 * @param entries   the entries
	 */
	public void deselectEntries(Set<GridLayoutEntry> entries);

	/**
	 * Remove all parts from the selection.
	 */
	public void clearSelection();
}
