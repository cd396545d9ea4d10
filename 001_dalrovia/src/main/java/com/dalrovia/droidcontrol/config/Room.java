package com.dalrovia.droidcontrol.config;

import java.util.ArrayList;

/**
 * A room of a profile, holding one layout per display layout.
 * 
 */
public class Room extends IdentifiedConfig {

	/**
	 * Room's display label
	 */
	private LocalizedString label;

	private RoomSymbol roomSymbol;

	/**
	 * PIN that unlocks the room, <code>null</code> or empty if the room is not locked
	 */
	private String pin;

	/**
	 * Whether the room can also be unlocked by fingerprint
	 */
	private boolean fingerprintUnlock;

	/**
	 * Section this room belongs to
	 */
	private Section section;

	/**
	 * Layouts of this room. Adding a layout to or removing one from this list links or unlinks the
	 * layout to this room.
	 */
	@SuppressWarnings("unchecked")
	private final ArrayList<RoomLayout> roomLayouts = new CallbackArrayList() {

		private static final long serialVersionUID = 1L;

		// Every way of adding, including set, addAll and the list iterator, links the layout to
		// this room.
		@Override
		protected final void onItemAdded(Object item) {
			((RoomLayout) item).linkRoom(Room.this);
		}

		@Override
		protected final void onItemRemoved(Object item) {
			RoomLayout layout = (RoomLayout) item;
			// Unlinks only if the layout still points here, so a layout already linked to another
			// room keeps that link.
			if (layout.getRoom() == Room.this) {
				layout.linkRoom(null);
			}
		}
	};

	/**
	 * Creates new instance.
	 * 
	 * @param id
	 * @param label
	 * @param roomSymbol
	 * @param pin	PIN that unlocks the room, may be <code>null</code>
	 */
	public Room(final String id, final LocalizedString label, final RoomSymbol roomSymbol, final String pin) {
		// The section starts null and the layout list starts empty.
		super(id);
		this.label = label;
		this.roomSymbol = roomSymbol;
		this.pin = pin;
	}

	/**
	 * @return the room's user-readable label
	 */
	public LocalizedString getLabel() {
		return label;
	}

	/**
	 * Sets room's user-readable label.
	 * @param label
	 */
	public void setLabel(final LocalizedString label) {
		LocalizedString oldLabel = this.label;
		this.label = label;

		firePropertyChange("label", oldLabel, label);
	}

	/**
	 * @return the roomSymbol
	 */
	public RoomSymbol getRoomSymbol() {
		return roomSymbol;
	}

	/**
	 * @param roomSymbol
	 *            the roomSymbol to set
	 */
	public void setRoomSymbol(final RoomSymbol roomSymbol) {
		RoomSymbol oldSymbol = this.roomSymbol;
		this.roomSymbol = roomSymbol;

		firePropertyChange("roomSymbol", oldSymbol, roomSymbol);
	}

	/**
	 * @return the PIN, <code>null</code> or empty if the room is not locked
	 */
	public String getPin() {
		return pin;
	}

	/**
	 * @param pin
	 *            the PIN to set, <code>null</code> or empty to unlock the room
	 */
	public void setPin(final String pin) {
		String oldPin = this.pin;
		this.pin = pin;

		firePropertyChange("pin", oldPin, pin);
	}

	/**
	 * @return whether a PIN locks the room
	 */
	public boolean isPinProtected() {
		return pin != null && !pin.isEmpty();
	}

	/**
	 * @return the fingerprintUnlock
	 */
	public boolean isFingerprintUnlock() {
		return fingerprintUnlock;
	}

	/**
	 * @param fingerprintUnlock
	 *            the fingerprintUnlock to set
	 */
	public void setFingerprintUnlock(final boolean fingerprintUnlock) {
		boolean oldValue = this.fingerprintUnlock;
		this.fingerprintUnlock = fingerprintUnlock;

		firePropertyChange("fingerprintUnlock", oldValue, fingerprintUnlock);
	}

	/**
	 * @return the room layouts
	 */
	public ArrayList<RoomLayout> getRoomLayouts() {
		// The live list is returned, so adding to or removing from it links and unlinks layouts.
		return roomLayouts;
	}

	/**
	 * @return the section this room belongs to, <code>null</code> if none
	 */
	public Section getSection() {
		return section;
	}

	/**
	 * Links this room to the section whose room list it entered, or unlinks it with
	 * <code>null</code>.
	 */
	void linkSection(final Section section) {
		// Package-private, so only classes of this package can relink a room. It fires no property
		// change.
		this.section = section;
	}
}
