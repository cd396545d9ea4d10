package com.dalrovia.droidcontrol.config;

import java.util.HashMap;
import java.util.Map;

/**
 * Instruction to navigate to a configuration page.
 * 
 */
public final class NavigateToPageEntry extends SequenceEntry {

	private final String pageId;
	
	/**
	 * Assigns row positions to display layouts.
	 */
	private final Map<DisplayLayout, Integer> positions;
	
	/**
	 * Creates new instance.
	 * 
	 * @param pageId	ID of <code>Page</code> to display
	 * @param positions	Assigns row positions for display layouts
	 */
	public NavigateToPageEntry(final String pageId, final Map<DisplayLayout, Integer> positions) {
		this.pageId = pageId;
		this.positions = positions;
	}
	
	/**
	 * copy constructor.
	 */
	public NavigateToPageEntry(final NavigateToPageEntry other) {
		this(other.pageId, new HashMap<DisplayLayout, Integer>(other.positions));
	}

	@Override	
	public final EventSequence.EntryType getEntryType() {
		return EventSequence.EntryType.NAVIGATE_TO_PAGE;
	}

	/**
	 * Delivers ID of <code>Page</code> to display.
	 * 
	 * @return
	 */
	public final String getPageId() {
		return pageId;
	}

	public final Map<DisplayLayout, Integer> getPositions() {
		return positions;
	}
	
	@Override
	public final boolean equals(Object o) {
		if (!(o instanceof NavigateToPageEntry)) {
			return false;
		} else {
			NavigateToPageEntry other = (NavigateToPageEntry) o;
			return pageId.equals(other.pageId) && positions.equals(other.positions);
		}
	}
	
	@Override
	public final int hashCode() {
		// Keeps the hash consistent with equals: both depend on pageId and the position entries.
		// Throws if a position is null or pageId is null.
		int sum = pageId.hashCode();
		for (DisplayLayout layout : positions.keySet()) {
			sum += layout.hashCode() * 10 + positions.get(layout);
		}
		return sum;
	}
}
