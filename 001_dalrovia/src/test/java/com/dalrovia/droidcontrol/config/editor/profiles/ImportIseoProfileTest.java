/*
 * Tests the import of a plist profile. PLIST describes two connections, two events, two controls
 * and one section with two pages. The first test writes it to a temporary file and has
 * ProfileRegistry.importProfile turn it into a new, unsaved profile, then checks its rooms,
 * default room, page grid, connections, controls and addresses. The second test makes the parser
 * refuse the file and checks that an error dialog is shown and nothing is loaded. The third test
 * calls IseoProfileParser directly with an unknown protocol and checks what is dropped and which
 * warnings are collected. All three tests build their input from PLIST by text replacement, so
 * rewording PLIST can quietly stop a replace call from matching.
 */
package com.dalrovia.droidcontrol.config.editor.profiles;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dalrovia.droidcontrol.config.ConnectionConfig;
import com.dalrovia.droidcontrol.config.DisplayOrientation;
import com.dalrovia.droidcontrol.config.DisplaySize;
import com.dalrovia.droidcontrol.config.InfraredConnectionConfig;
import com.dalrovia.droidcontrol.config.KnxConnectionConfig;
import com.dalrovia.droidcontrol.config.Language;
import com.dalrovia.droidcontrol.config.LocalizedString;
import com.dalrovia.droidcontrol.config.Profile;
import com.dalrovia.droidcontrol.config.Room;
import com.dalrovia.droidcontrol.config.RoomLayout;
import com.dalrovia.droidcontrol.config.control.ControlConfig;
import com.dalrovia.droidcontrol.config.control.SwitchConfig;
import com.dalrovia.droidcontrol.config.control.ButtonConfig;
import com.dalrovia.droidcontrol.config.editor.i18n.Messages;
import com.dalrovia.droidcontrol.config.editor.parts.ScriptedUser;
import com.dalrovia.droidcontrol.config.layout.GridExtent;
import com.dalrovia.droidcontrol.config.layout.GridLayoutComponent;
import com.dalrovia.droidcontrol.config.parser.iseo.IseoProfileParser;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** A .plist chosen in File > Open is imported as a new, unsaved profile. */
class ImportIseoProfileTest {

	/**
	 * Events point at connections by array index (0 and 1). Controls point at events by ID, and
	 * pages point at controls by ID. The ":default" suffix on the Kitchen page label marks the
	 * default room. The Kitchen page holds both controls, and Hall reuses control 0.
	 */
	static final String PLIST = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<plist version=\"1.0\"><dict>"
			+ "<key>connections</key><array>"
			+ "<dict><key>protocol</key><string>KNXSiemens</string><key>label</key><string>Gateway</string>"
			+ "<key>host</key><string>localhost</string></dict>"
			+ "<dict><key>protocol</key><string>IRSCLAN</string><key>label</key><string>IR</string>"
			+ "<key>host</key><string>localhost</string></dict>"
			+ "</array>"
			+ "<key>events</key><array>"
			+ "<dict><key>ID</key><integer>1</integer><key>connection</key><integer>0</integer>"
			+ "<key>label</key><string>Lamp</string><key>dataType</key><string>1 Bit</string>"
			+ "<key>groupAddress</key><string>1/2/3</string></dict>"
			+ "<dict><key>ID</key><integer>2</integer><key>connection</key><integer>1</integer>"
			+ "<key>label</key><string>TV power</string><key>irCode</key><data>AQID</data></dict>"
			+ "</array>"
			+ "<key>controls</key><array>"
			+ "<dict><key>ID</key><integer>0</integer><key>controlType</key><string>VersatileControl</string>"
			+ "<key>label</key><string>Lamp</string>"
			+ "<key>switch</key><dict><key>events</key><array><integer>1</integer></array></dict></dict>"
			+ "<dict><key>ID</key><integer>1</integer><key>controlType</key><string>VersatileControl</string>"
			+ "<key>label</key><string>TV</string><key>button</key><dict>"
			+ "<key>events</key><array><integer>2</integer></array>"
			+ "<key>valueList</key><array><string>x</string></array></dict></dict>"
			+ "</array>"
			+ "<key>sections</key><array><dict><key>label</key><string>Home</string><key>pages</key><array>"
			+ "<dict><key>label</key><string>Kitchen:default</string><key>category</key><string>kitchen</string>"
			+ "<key>type</key><string>regular</string>"
			+ "<key>controlAndDisplayElements</key><array><integer>0</integer><integer>1</integer></array></dict>"
			+ "<dict><key>label</key><string>Hall</string><key>category</key><string>door</string>"
			+ "<key>type</key><string>regular</string>"
			+ "<key>controlAndDisplayElements</key><array><integer>0</integer></array></dict>"
			+ "</array></dict></array>"
			+ "</dict></plist>";

	@Test
	void importsPlistAsNewProfile(@TempDir Path dir) throws Exception {
		// The file goes in a JUnit temporary folder, which is removed after the test.
		File plist = dir.resolve("house.plist").toFile();
		Files.writeString(plist.toPath(), PLIST);
		// A real shell is the parent for any dialog the import opens. The finally block disposes
		// of it even when an assertion fails.
		Shell shell = new Shell(Display.getDefault());
		try {
			// OpenHandler's .plist branch after its dialogs: the language is ImportIseoDialog's answer.
			ProfileInfo info = ProfileInfo.fromFileKeepingParent(plist);
			// The profile takes this language as its default, which is checked right after the
			// import.
			Language language = Language.fromCode("de");
			ProfileRegistry registry = new ProfileRegistry();
			// importProfile reports success as true. The failing case returns false.
			assertTrue(registry.importProfile(shell, info, plist, language));

			Profile profile = registry.getProfileModel(info);
			// The imported profile has no saved file of its own, so its info counts as new.
			assertTrue(info.isNew());
			assertEquals(language, profile.getDefaultLanguage());
			Room kitchen = profile.getSections().get(0).getRooms().get(0);
			// The ":default" suffix is gone from the label, and the same room became the default
			// room.
			assertEquals("Kitchen", kitchen.getLabel().getDefaultText());
			assertEquals(kitchen, profile.getDefaultRoom());
			assertEquals("Hall", profile.getSections().get(0).getRooms().get(1).getLabel().getDefaultText());
			// The import must create a 10-inch 4:3 portrait layout for the room. Otherwise get()
			// throws on the empty Optional.
			RoomLayout portrait = kitchen.getRoomLayouts().stream().filter(layout -> layout.getSize() == DisplaySize.TABLET_10IN_4_3
					&& layout.getOrientation() == DisplayOrientation.PORTRAIT).findFirst().get();
			GridLayoutComponent grid = (GridLayoutComponent) portrait.getLayoutItems().get(0).getComponent();
			// The imported page grid is 2 rows by 12 columns.
			assertEquals(2, grid.getNumberOfRows());
			assertEquals(12, grid.getNumberOfColumns());
			// the kitchen's two controls side by side in the first row
			GridExtent second = grid.getLayoutEntries().get(1).getConstraints();
			// Row, column and column span are compared as one list, so a failure shows all three
			// values at once.
			assertEquals(List.of(0, 1, 1), List.of(second.getRow(), second.getCol(), second.getColSpan()));
			// Each protocol maps to its own connection class, which is matched together with the
			// label from the plist.
			assertEquals(2, profile.getConnectionConfigs().size());
			for (ConnectionConfig c : profile.getConnectionConfigs()) {
				assertTrue(c instanceof KnxConnectionConfig && c.getName().equals("Gateway")
						|| c instanceof InfraredConnectionConfig && c.getName().equals("IR"), c.toString());
			}
			// One switch and one button: the VersatileControl with a "switch" entry and the one
			// with a "button" entry.
			assertEquals(2, profile.getControlConfigs().size());
			for (ControlConfig c : profile.getControlConfigs()) {
				assertTrue(c instanceof SwitchConfig || c instanceof ButtonConfig, c.toString());
			}
			// One address per imported event: the group address and the IR code.
			assertEquals(2, profile.getAddresses().size());
		} finally {
			shell.dispose();
		}
	}

	@Test
	void brokenPlistShowsErrorAndOpensNothing(@TempDir Path dir) throws Exception {
		// Two default rooms are refused by the parser.
		File plist = dir.resolve("broken.plist").toFile();
		// Only the Hall label is followed directly by "Hall</string>", so only that page gains the
		// suffix.
		Files.writeString(plist.toPath(), PLIST.replace("Hall</string>", "Hall:default</string>"));
		Shell shell = new Shell(Display.getDefault());
		try {
			ProfileInfo info = ProfileInfo.fromFileKeepingParent(plist);
			ProfileRegistry registry = new ProfileRegistry();
			// Every MessageDialog opened during the import is closed at once. The returned list
			// holds the titles of the dialogs shown, which the next line compares.
			List<String> shown = new ScriptedUser().answerEach(MessageDialog.class, Window::close,
					() -> assertFalse(registry.importProfile(shell, info, plist, Language.ENGLISH)));
			assertEquals(List.of(Messages.Profiles_TitleErrorLoading), shown);
			// A refused file leaves nothing registered under its info.
			assertFalse(registry.isLoaded(info));
		} finally {
			shell.dispose();
		}
	}

	@Test
	void unsupportedConnectionIsSkippedWithWarnings() throws Exception {
		// The parser is given the new profile's label up front, since the plist is read from a
		// stream with no file name.
		IseoProfileParser parser = new IseoProfileParser(new LocalizedString(Language.ENGLISH, "house"));
		Profile profile = parser.parse(new ByteArrayInputStream(
				PLIST.replace("IRSCLAN", "Foo").getBytes(StandardCharsets.UTF_8)));

		assertEquals(1, profile.getConnectionConfigs().size());
		// Event 1 survives because it belongs to connection 0. Event 2 is dropped along with its
		// connection.
		assertEquals(1, profile.getAddresses().size());
		// The button whose event belonged to it is still imported, without that event.
		assertEquals(2, profile.getControlConfigs().size());
		String warnings = parser.getWarnings().toString();
		// Both the protocol warning and a warning naming event 2 must be present. The whole
		// warning text is the failure message.
		assertTrue(warnings.contains("Unexpected protocol: \"Foo\"") && warnings.contains("Event 2 "), warnings);
	}
}
