/*
 * Builds a whole profile in code for tests: one section holding one room, whose single portrait
 * layout for the given display size carries one page with a grid of buttons. Each button is
 * registered with the profile as a control and also placed in the grid.
 */
package com.dalrovia.droidcontrol.config;

import com.dalrovia.droidcontrol.config.control.ButtonConfig;
import com.dalrovia.droidcontrol.config.layout.ControlElementComponent;
import com.dalrovia.droidcontrol.config.layout.GridExtent;
import com.dalrovia.droidcontrol.config.layout.GridLayoutComponent;
import com.dalrovia.droidcontrol.config.layout.PageConstraints;
import com.dalrovia.droidcontrol.config.layout.PageLayoutComponent;

/** Profiles the tests build in code. */
public final class TestProfiles {

	private TestProfiles() {
	}

	/**
	 * One section, one room and one page, laid out for the given display size, whose grid holds
	 * the given number of buttons.
	 */
	public static Profile profileWithButtons(final int count, final DisplaySize size) {
		final Profile profile = new Profile("p1", label("Home"), ProfileSettings.getLocaleProvider());
		// The grid is sized by count and 1, and button i gets the extent (i, 0, 1, 1), so each
		// button takes its own cell at position i; with count 3 they take positions 0, 1 and 2,
		// and count 0 gives an empty grid.
		final GridLayoutComponent grid = new GridLayoutComponent("Grid", count, 1);
		for (int i = 0; i < count; i++) {
			final ButtonConfig button = new ButtonConfig("b" + i, label("Button " + i), null, null);
			// The button goes into the profile's controls as well as the grid, so the grid entry
			// points at a control the profile knows.
			profile.addControlConfig(button);
			grid.addEntry(new ControlElementComponent(button, label("")), new GridExtent(i, 0, 1, 1));
		}
		// Only portrait is laid out; the size argument picks the display size.
		final RoomLayout roomLayout = new RoomLayout(new DisplayLayout(size, DisplayOrientation.PORTRAIT));
		roomLayout.getLayoutItems().add(new PageLayoutComponent("pg1", "Page", grid, new PageConstraints()));
		final Room room = new Room("r1", label("Hall"), RoomSymbol.DEFAULT, null);
		room.getRoomLayouts().add(roomLayout);
		final Section section = new Section("s1", label("Ground floor"));
		section.getRooms().add(room);
		profile.getSections().add(section);
		return profile;
	}

	/**
	 * Every label here is English-only text.
	 */
	private static LocalizedString label(final String text) {
		return new LocalizedString(Language.ENGLISH, text);
	}
}
