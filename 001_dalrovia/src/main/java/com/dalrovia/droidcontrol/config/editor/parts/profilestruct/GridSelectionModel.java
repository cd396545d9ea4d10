package com.dalrovia.droidcontrol.config.editor.parts.profilestruct;

import java.util.HashSet;
import java.util.Set;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.graphics.Point;

import com.dalrovia.droidcontrol.config.layout.GridLayoutEntry;

/**
 * Selection state for one {@link ProfileStructureViewer}.
 */
final class GridSelectionModel {

	/** The selected elements. */
	private final Set<GridLayoutEntry> selected;

	/** The cell location of the most recent selection gesture. */
	private Point lastPoint;

	/** The grid viewer using this selection state. */
	private ProfileStructureViewer preview;

	/**
	 * Creates an empty selection model.
	 *
	 * @param preview The grid viewer using this selection state.
	 */
	private GridSelectionModel(ProfileStructureViewer preview) {
		this.preview = preview;
		this.selected = new HashSet<GridLayoutEntry>();
	}

	/**
	 * @return The cell location of the most recent selection gesture, or {@code null} if none.
	 */
	public final Point getLastPoint() {
		return lastPoint;
	}

	/**
	 * Tells whether the specified cell location equals the last selection gesture point.
	 *
	 * @param gridy The row index.
	 * @param gridx The column index.
	 * @return {@code true} if {@code (gridx, gridy)} equals the last selection gesture point.
	 */
	public final boolean isFocusCell(int gridy, int gridx) {
		return (lastPoint != null) && (lastPoint.x == gridx) && (lastPoint.y == gridy);
	}

	/**
	 * @return {@code true} if no element is selected.
	 */
	public final boolean isSelectionEmpty() {
		return selected.isEmpty();
	}

	/**
	 * @return The number of selected elements.
	 */
	public final int getSelectionCount() {
		return selected.size();
	}

	/**
	 * @param element The element to test.
	 * @return {@code true} if {@code element} is selected.
	 */
	public final boolean isSelected(GridLayoutEntry element) {
		return selected.contains(element);
	}

	/**
	 * @return The live set of selected elements.
	 */
	public final Set<GridLayoutEntry> getSelectedElements() {
		return selected;
	}

	/**
	 * Removes an element from the selection.
	 *
	 * @param element The element to deselect.
	 * @return {@code true} if the element was selected.
	 */
	public final boolean deselect(GridLayoutEntry element) {
		return selected.remove(element);
	}

	/**
	 * Clears the selection.
	 */
	public final void clearSelection() {
		selected.clear();
	}

	/**
	 * Applies a selection gesture at a location in the grid viewer.
	 *
	 * @param toggle Whether the selection state of the clicked element is toggled.
	 * @param range Whether this is a range select (shift click).
	 * @param gridx The x coordinate of the gesture.
	 * @param gridy The y coordinate of the gesture.
	 * @return {@code true} if the selection changed.
	 */
	public final boolean applySelection(boolean toggle, boolean range, int gridx, int gridy) {
		// The previous point is kept locally because the field is overwritten before selectRange
		// needs both the old and new anchor.
		Point lastPoint = this.lastPoint;
		// The anchor is updated for every gesture, including toggles and clicks on empty cells, so
		// the next range select starts from here.
		this.lastPoint = preview.findCellAt(gridx, gridy);

		// Keep original selection to determine whether or not it changes
		Set<GridLayoutEntry> origSelection = new HashSet<GridLayoutEntry>(selected);

		// Get the activated element, if any
		GridLayoutEntry element = preview.findElementAt(gridx, gridy);

		// Toggle wins over range when both modifiers are set; a toggle on an empty cell leaves the
		// selection unchanged.
		if (toggle) {
			// Toggle the selection state of the clicked element
			if (element != null) {
				if (selected.contains(element)) {
					selected.remove(element);
				} else {
					selected.add(element);
				}
			}
		} else if (range) {
			// Select the range from the last selected element to this element
			selectRange(lastPoint);
		} else {
			// Plain click: select only this element
			selected.clear();
			// A plain click on an empty cell still clears the selection, so the result is then an
			// empty set.
			if (element != null) {
				selected.add(element);
			}
		}

		// Determine whether selection changed
		return !selected.equals(origSelection);
	}

	/**
	 * Selects every element within the rectangular region between the previous selection point and
	 * the current one.
	 *
	 * @param lastPoint The previous selection point.
	 */
	private void selectRange(Point lastPoint) {
		// Without both an old and a new anchor there is no rectangle, so the range select adds
		// nothing and the existing selection stays.
		if ((lastPoint == null) || (this.lastPoint == null)) {
			return;
		}

		// Bounds of the selection region
		int top = Math.min(lastPoint.y, this.lastPoint.y);
		// Min/max normalise the corners so a drag upward or leftward covers the same cells, e.g.
		// (3,5) to (1,2) scans rows 2..5, columns 1..3.
		int bottom = Math.max(lastPoint.y, this.lastPoint.y);
		int left = Math.min(lastPoint.x, this.lastPoint.x);
		int right = Math.max(lastPoint.x, this.lastPoint.x);

		// Add all elements within selection region to the selection
		for (Point p = new Point(0, top); p.y <= bottom; p.y++) {
			for (p.x = left; p.x <= right; p.x++) {
				// An element spanning several cells is found once per cell, but the set keeps it
				// only once.
				GridLayoutEntry element = preview.findElementInCell(p);
				if (element != null) {
					selected.add(element);
				}
			}
		}
	}

	/**
	 * Finds the hypothetical end point of a selection drag that starts at the last selection point
	 * and extends as far as the same run of elements as in the specified direction.
	 *
	 * @param dy The direction in the y axis.
	 * @param dx The direction in the x axis.
	 * @return The end point of the selection drag.
	 */
	public final Point moveFocus(int dy, int dx) {
		// With no anchor the result is the origin rather than null, so callers always receive a
		// point.
		if (lastPoint == null) {
			return new Point(0, 0);
		}

		// The first candidate is one step away from the anchor in the requested direction.
		Point p = new Point(lastPoint.x + dx, lastPoint.y + dy);
		GridLayoutEntry element = preview.findElementInCell(lastPoint);
		// From an empty anchor cell there is no run to follow, so only a single step is taken.
		if (element == null) {
			return p;
		}

		// Steps while the cell holds the very same element instance; the returned point is the
		// first cell past the run, e.g. an element in columns 2..4 with the anchor at 2 and dx=1
		// yields column 5. With dx and dy both zero and a non-null anchor element, p equals the
		// anchor and this never ends.
		for (; element == preview.findElementInCell(p); p.x += Math.signum(dx), p.y += Math.signum(dy));
		return p;
	}

	/**
	 * Sets the selection to the layout elements from a structured selection object.
	 *
	 * @param selection The selection as a structured selection object.
	 */
	public final void setFromSelection(IStructuredSelection selection) {
		// Non-GridLayoutEntry entries in the structured selection are dropped, so the result can be
		// smaller than the input.
		selected.clear();
		for (Object o : selection) {
			if (o instanceof GridLayoutEntry) {
				selected.add((GridLayoutEntry) o);
			}
		}
	}

	/**
	 * @return The selection as a structured selection object.
	 */
	public final IStructuredSelection toStructuredSelection() {
		// The empty case uses the no-argument constructor so no array is built for an empty
		// selection.
		if (selected.isEmpty()) {
			return new StructuredSelection();
		}
		return new StructuredSelection(selected.toArray());
	}

	/**
	 * Creates an empty selection model for use by the grid viewer.
	 *
	 * @param preview The grid viewer using this selection state.
	 * @param accessMarker Unused; only distinguishes this constructor from the private one.
	 */
	GridSelectionModel(ProfileStructureViewer preview, byte accessMarker) {
		// The byte argument is ignored; it only gives the package a constructor distinct from the
		// private one.
		this(preview);
	}
}
