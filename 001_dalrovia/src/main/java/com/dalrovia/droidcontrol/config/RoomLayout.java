package com.dalrovia.droidcontrol.config;

import com.dalrovia.droidcontrol.config.layout.PageLayoutComponent;

import java.util.ArrayList;

/**
 * The pages of a room for one display layout.
 * 
 */
public class RoomLayout implements Comparable<RoomLayout> {

	/**
	 * Display layout this room layout is made for
	 */
	private final DisplayLayout key;

	/**
	 * Room this layout belongs to
	 */
	private Room room;

	/**
	 * Pages of this layout. Adding a page to or removing one from this list links or unlinks the
	 * page to this layout.
	 */
	@SuppressWarnings("unchecked")
	private final ArrayList<PageLayoutComponent> layoutItems = new CallbackArrayList() {

		// The list is only used in memory; the id is there because ArrayList is serializable.
		private static final long serialVersionUID = 1L;

		@Override
		protected final void onItemAdded(Object item) {
			PageLayoutComponent page = (PageLayoutComponent) item;
			// A page already linked here is not set again, so adding it has no side effect on the
			// page.
			if (page.getRoomLayout() != RoomLayout.this) {
				page.setRoomLayout(RoomLayout.this);
			}
		}

		@Override
		protected final void onItemRemoved(Object item) {
			PageLayoutComponent page = (PageLayoutComponent) item;
			// A page that has since been linked to another layout keeps that link; only a page
			// still pointing here is unlinked.
			if (page.getRoomLayout() == RoomLayout.this) {
				page.setRoomLayout(null);
			}
		}
	};

	/**
	 * Creates new instance.
	 * 
	 * @param key	display layout this room layout is made for
	 */
	public RoomLayout(final DisplayLayout key) {
		this.key = key;
	}

	public final DisplayLayout getKey() {
		return key;
	}

	public final DisplaySize getSize() {
		return key.getSize();
	}

	public final DisplayOrientation getOrientation() {
		return key.getOrientation();
	}

	/**
	 * @return the room this layout belongs to, <code>null</code> if none
	 */
	public final Room getRoom() {
		return room;
	}

	/**
	 * Links this layout to the room whose layout list it entered, or unlinks it with
	 * <code>null</code>.
	 */
	final void linkRoom(final Room room) {
		this.room = room;
	}

	/**
	 * @return the pages, in page number order
	 */
	public final ArrayList<PageLayoutComponent> getLayoutItems() {
		return layoutItems;
	}

	public final int getLayoutItemCount() {
		return layoutItems.size();
	}

	/**
	 * A layout is blank if it has no pages or only empty ones.
	 */
	public final boolean isBlank() {
		// An empty list has no pages to check, so a layout without pages counts as blank.
		for (PageLayoutComponent page : layoutItems) {
			if (!page.isEmpty()) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Orders layouts by display size, then by orientation.
	 */
	@Override
	public final int compareTo(final RoomLayout other) {
		// Size decides first; orientation only breaks ties, so layouts with equal size and
		// orientation compare as 0.
		int result = getSize().compareTo(other.getSize());
		if (result == 0) {
			result = getOrientation().compareTo(other.getOrientation());
		}
		return result;
	}
}
