package com.dalrovia.droidcontrol.license;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dalrovia.droidcontrol.config.DisplayLayout;
import com.dalrovia.droidcontrol.config.DisplayOrientation;
import com.dalrovia.droidcontrol.config.DisplaySize;
import com.dalrovia.droidcontrol.config.Language;
import com.dalrovia.droidcontrol.config.LocalizedString;
import com.dalrovia.droidcontrol.config.Profile;
import com.dalrovia.droidcontrol.config.ProfileSettings;
import com.dalrovia.droidcontrol.config.Room;
import com.dalrovia.droidcontrol.config.RoomLayout;
import com.dalrovia.droidcontrol.config.RoomSymbol;
import com.dalrovia.droidcontrol.config.Section;
import com.dalrovia.droidcontrol.config.control.ButtonConfig;
import com.dalrovia.droidcontrol.config.layout.ControlElementComponent;
import com.dalrovia.droidcontrol.config.layout.GridExtent;
import com.dalrovia.droidcontrol.config.layout.GridLayoutComponent;
import com.dalrovia.droidcontrol.config.layout.PageConstraints;
import com.dalrovia.droidcontrol.config.layout.PageLayoutComponent;

import org.junit.jupiter.api.Test;

/**
 * The basic tier allows six controls: a profile placing six buttons fits it, one placing seven
 * does not.
 */
class ConfigUsageTest {

	@Test
	void profileFitsTheBasicTierUpToItsControlLimit() {
		final LicenseTier basic = new BasicLicense();

		final ConfigUsage under = ConfigUsage.create(profileWithButtons(6));
		assertEquals(6, under.getNumberOfControls());
		assertTrue(under.fitsLicense(basic));

		final ConfigUsage over = ConfigUsage.create(profileWithButtons(7));
		assertEquals(7, over.getNumberOfControls());
		assertFalse(over.fitsLicense(basic));
	}

	/**
	 * One section, one room and one page whose grid holds the given number of buttons.
	 */
	private static Profile profileWithButtons(final int count) {
		final Profile profile = new Profile("p1", label("Home"), ProfileSettings.getLocaleProvider());
		final GridLayoutComponent grid = new GridLayoutComponent("Grid", count, 1);
		for (int i = 0; i < count; i++) {
			final ButtonConfig button = new ButtonConfig("b" + i, label("Button " + i), null, null);
			profile.addControlConfig(button);
			grid.addEntry(new ControlElementComponent(button, label("")), new GridExtent(i, 0, 1, 1));
		}
		final RoomLayout roomLayout = new RoomLayout(
				new DisplayLayout(DisplaySize.HANDSET_16_9, DisplayOrientation.PORTRAIT));
		roomLayout.getLayoutItems().add(new PageLayoutComponent("pg1", "Page", grid, new PageConstraints()));
		final Room room = new Room("r1", label("Hall"), RoomSymbol.DEFAULT, null);
		room.getRoomLayouts().add(roomLayout);
		final Section section = new Section("s1", label("Ground floor"));
		section.getRooms().add(room);
		profile.getSections().add(section);
		return profile;
	}

	private static LocalizedString label(final String text) {
		return new LocalizedString(Language.ENGLISH, text);
	}
}
