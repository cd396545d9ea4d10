/*
 * Tests ProfileParser and ConfigJsonWriter on one JSON profile whose parts refer to each other by
 * id: addresses to connection c1, the button's write actions to a1 and a2, the grid entry to
 * control b1, the room layout to page pg1 and the section to room r1. The first test checks that
 * these ids resolve into linked objects. It then checks that writing, reading and writing again
 * gives identical text. The other tests change PROFILE by text replacement to hit a newer version,
 * a missing key and an unknown connection.
 */
package com.dalrovia.droidcontrol.config.parser;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.junit.jupiter.api.Test;

import com.dalrovia.droidcontrol.config.KnxDataPoint;
import com.dalrovia.droidcontrol.config.Profile;
import com.dalrovia.droidcontrol.config.ProfileSettings;
import com.dalrovia.droidcontrol.config.Room;
import com.dalrovia.droidcontrol.config.RoomLayout;
import com.dalrovia.droidcontrol.config.Section;
import com.dalrovia.droidcontrol.config.WriteEntry;
import com.dalrovia.droidcontrol.config.control.ButtonConfig;
import com.dalrovia.droidcontrol.config.layout.ControlElementComponent;
import com.dalrovia.droidcontrol.config.layout.GridLayoutComponent;

class ProfileParserTest {

	/**
	 * Format version 9 is accepted and 10 is refused. a1 has separate read and write addresses,
	 * and the release sequence holds a write, a 500 pause and a second write.
	 */
	private static final String PROFILE = """
			{"meta": {"version": 9, "lastModified": 1700000000000, "revision": 3},
			 "profile": {"id": "p1", "defaultLanguage": "en", "label": {"en": "Home", "de": "Zuhause"},
			  "navigationMode": "TILES", "defaultTheme": "POLISHED",
			  "layoutConfigurations": [{"displaySize": "HANDSET_16_9", "orientation": "PORTRAIT"}],
			  "connections": [{"id": "c1", "name": "Gateway", "protocol": "KNX",
			                   "addresses": [{"address": "knx.local", "port": 3671}]}],
			  "addresses": [{"id": "a1", "name": "Light", "connectionId": "c1", "type": "BOOLEAN",
			                 "readAddress": "1/2/4", "writeAddress": "1/2/3"},
			                {"id": "a2", "name": "Dimmer", "connectionId": "c1", "type": "UNSIGNED_8",
			                 "writeAddress": "1/2/5"}],
			  "controls": [{"id": "b1", "type": "button", "label": {"en": "On"},
			                "releaseButtonSequence": [{"action": "write", "addressId": "a1", "expression": "1"},
			                                          {"action": "pause", "pause": 500},
			                                          {"action": "write", "addressId": "a2", "expression": "200"}],
			                "pressButtonSequence": []}],
			  "pages": [{"id": "pg1", "name": "Main", "component": {"type": "grid",
			             "params": {"rows": 2, "columns": 3},
			             "components": [{"extent": {"row": 1, "col": 2},
			                             "component": {"type": "control", "controlId": "b1"}}]}}],
			  "rooms": [{"id": "r1", "label": {"en": "Kitchen"}, "symbol": "KITCHEN",
			             "layouts": [{"compatibility": {"displaySize": "HANDSET_16_9", "orientation": "PORTRAIT"},
			                          "pageIds": ["pg1"]}]}],
			  "sections": [{"id": "s1", "label": {"en": "Ground floor"}, "roomIds": ["r1"]}]}}
			""";

	private static Profile read(String json) throws IOException {
		// The locale provider is passed in, so every parse sees the same language setup.
		return new ProfileParser(ProfileSettings.getLocaleProvider())
				.parse(new ByteArrayInputStream(json.getBytes(StandardCharsets.UTF_8)));
	}

	private static String write(Profile profile) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// A fixed editor version and lastModified make the output depend only on the profile, so
		// two writes can be compared as text.
		new ConfigJsonWriter().setEditorVersion("1.0.0").setLastModified(1700000000000L).write(profile, out);
		return out.toString(StandardCharsets.UTF_8);
	}

	@Test
	void profileReadWrittenAndReadAgainIsTheSame() throws IOException {
		Profile profile = read(PROFILE);

		Section section = profile.getSections().get(0);
		Room room = section.getRooms().get(0);
		// The label is read in the profile's default language, which is en here.
		assertEquals("Kitchen", room.getLabel().getTextFor(profile.getDefaultLanguage()));
		// Rooms are linked back to the section that lists them.
		assertEquals(section, room.getSection());
		RoomLayout layout = room.getRoomLayouts().get(0);
		GridLayoutComponent grid = (GridLayoutComponent) layout.getLayoutItems().get(0).getComponent();
		ButtonConfig button = (ButtonConfig) ((ControlElementComponent) grid.getLayoutEntries().get(0).getComponent())
				.getControlConfig();
		// The release sequence is read as getButtonUpSequence, and its first entry is the write to
		// a1.
		WriteEntry write = (WriteEntry) button.getButtonUpSequence().get(0);
		assertEquals("Light", write.getAddress().getName());
		// The write address 1/2/3 is used, not the read address 1/2/4.
		assertEquals("1/2/3", ((KnxDataPoint) write.getAddress()).getWriteAddress().toString());
		// The pause counts as an entry, which gives three.
		assertEquals(3, button.getButtonUpSequence().size());

		String written = write(profile);
		Profile again = read(written);
		// The second and third writes are compared, not the hand-written input, because the
		// writer's layout differs from PROFILE's.
		assertEquals(written, write(again));
		JSONObject profileJson = new JSONObject(written).getJSONObject("profile");
		assertEquals("en", profileJson.getString("defaultLanguage"));
		assertEquals("Zuhause", profileJson.getJSONObject("label").getString("de"));
		assertEquals("s1", profileJson.getJSONArray("sections").getJSONObject(0).getString("id"));
	}

	@Test
	void newerVersionIsRefused() {
		ProfileParserException e = assertThrows(ProfileParserException.class,
				() -> read(PROFILE.replace("\"version\": 9", "\"version\": 10")));
		// The parser refuses the newer format with a specific reason rather than a generic
		// failure.
		assertEquals(ProfileParserException.Reason.UNSUPPORTED_VERSION, e.getReason());
	}

	@Test
	void missingRequiredKeyIsAnError() {
		// Renaming the rooms key leaves a required key missing.
		assertThrows(ProfileParserException.class, () -> read(PROFILE.replace("\"rooms\"", "\"chambers\"")));
	}

	@Test
	void addressOfAnUnknownConnectionIsAnError() {
		assertThrows(ProfileParserException.class,
				() -> read(PROFILE.replace("\"connectionId\": \"c1\", \"type\": \"UNSIGNED_8\"",
						"\"connectionId\": \"c9\", \"type\": \"UNSIGNED_8\"")));
	}
}
