package com.dalrovia.droidcontrol.config.editor.parts.profilestruct;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.eclipse.swt.graphics.Point;

import com.dalrovia.droidcontrol.config.layout.GridLayoutEntry;

/**
 * Represents layout elements along with the point they originate from.
 * 
 */
public final class SourcedEntries {

	/**
	 * The source editor.
	 */
	public final ProfileStructureViewer editor;

	/**
	 * The source point.
	 */
	public final Point sourcePoint;

	/**
	 * The layout elements.
	 */
	public final Set<GridLayoutEntry> entries;

	/**
	 * Creates instances.
	 * 
	 * @param editor
	 *            The source editor.
	 * 
	 * @param sourcePoint
	 *            The source point.
	 * 
	 * @param entries
	 *            The entries.
	 */
	SourcedEntries(ProfileStructureViewer editor, Point sourcePoint, Set<GridLayoutEntry> entries) {
		
		// A null source point is rejected; the editor and the entries are not checked.
		if (sourcePoint == null)
			throw new IllegalArgumentException();

		this.editor = editor;
		this.sourcePoint = sourcePoint;
		// The entries are copied into a new set and wrapped, so later changes to the caller's set
		// are not seen here and callers cannot modify this one.
		this.entries = Collections.unmodifiableSet(new HashSet<GridLayoutEntry>(entries));
	}
	
	/**
	 * Creates instances.
	 * 
	 * @param editor
	 *            The source editor.
	 * 
	 * @param sourcePoint
	 *            The source point.
	 * 
	 * @param entry
	 *            The sole entry.
	 */
	SourcedEntries(ProfileStructureViewer editor, Point sourcePoint, GridLayoutEntry entry) {
		
		if (sourcePoint == null)
			throw new IllegalArgumentException();

		this.editor = editor;
		this.sourcePoint = sourcePoint;
		// Collections.singleton gives an immutable one-element set, matching the other
		// constructor; a null entry is stored as it is.
		this.entries = Collections.singleton(entry);
	}

	@Override
	public final String toString() {
		
		return String.format("{source:%s, entries:%s}", this.sourcePoint, this.entries);
	}
}
