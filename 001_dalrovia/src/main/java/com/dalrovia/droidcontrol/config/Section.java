package com.dalrovia.droidcontrol.config;

import java.util.ArrayList;

/**
 * A group of rooms within a profile.
 * 
 */
public class Section extends IdentifiedConfig {

	/**
	 * Section's display label
	 */
	private LocalizedString label;

	/**
	 * Profile this section belongs to
	 */
	private Profile profile;

	/**
	 * Rooms of this section. Adding a room to or removing one from this list links or unlinks the
	 * room to this section.
	 */
	@SuppressWarnings("unchecked")
	private final ArrayList<Room> rooms = new CallbackArrayList() {

		private static final long serialVersionUID = 1L;

		// The room is linked here in all cases, replacing any earlier section link, but it is not
		// removed from the old section's list.
		@Override
		protected final void onItemAdded(Object item) {
			((Room) item).linkSection(Section.this);
		}

		@Override
		protected final void onItemRemoved(Object item) {
			Room room = (Room) item;
			// A room moved to another section may have been added there first.
			if (room.getSection() == Section.this) {
				room.linkSection(null);
			}
		}
	};

	/**
	 * Creates new instance.
	 * 
	 * @param id
	 * @param label
	 */
	public Section(final String id, final LocalizedString label) {
		super(id);
		this.label = label;
	}

	/**
	 * @return the section's user-readable label
	 */
	public LocalizedString getLabel() {
		return label;
	}

	/**
	 * Sets section's user-readable label.
	 * @param label
	 */
	public void setLabel(final LocalizedString label) {
		// The old label is kept before the assignment so the change event carries both the old and
		// the new value.
		LocalizedString oldLabel = this.label;
		this.label = label;

		firePropertyChange("label", oldLabel, label);
	}

	/**
	 * @return the rooms
	 */
	public ArrayList<Room> getRooms() {
		return rooms;
	}

	public int getNumberOfRooms() {
		return rooms.size();
	}

	/**
	 * @return the first room or <code>null</code> if the section has no rooms
	 */
	public Room getFirstRoom() {
		// The first room is the one at index 0, so it follows the list order.
		return rooms.isEmpty() ? null : rooms.get(0);
	}

	/**
	 * @return the profile this section belongs to, <code>null</code> if none
	 */
	public Profile getProfile() {
		return profile;
	}

	/**
	 * Links this section to the profile whose section list it entered, or unlinks it with
	 * <code>null</code>.
	 */
	void linkProfile(final Profile profile) {
		this.profile = profile;
	}
}
