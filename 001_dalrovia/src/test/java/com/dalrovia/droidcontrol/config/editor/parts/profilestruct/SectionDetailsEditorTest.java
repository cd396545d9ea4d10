/*
 * Tests SectionDetailsEditor and ProfileDetailsEditor on sections and rooms inside
 * StructureTabFixture.run. The tests add, reorder, remove and drag sections and rooms, then check
 * the profile's JSON and the model. Dialogs that ask for a name or a confirmation are answered by
 * fx.user. Two tests undo through fx.history and compare the restored objects by identity. Rooms
 * are moved between sections through the tree's drop handler calls, made directly.
 */
package com.dalrovia.droidcontrol.config.editor.parts.profilestruct;

import static com.dalrovia.droidcontrol.config.editor.parts.ScriptedUser.press;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.dnd.DND;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.jupiter.api.Test;

import com.dalrovia.droidcontrol.config.LocalizedString;
import com.dalrovia.droidcontrol.config.Room;
import com.dalrovia.droidcontrol.config.Section;
import com.dalrovia.droidcontrol.config.editor.i18n.Messages;
import com.dalrovia.droidcontrol.config.editor.parts.ObservableListCache;

class SectionDetailsEditorTest {

	@Test
	void sectionAndRoomsAreAddedAndARoomIsMovedAndRemoved() throws Exception {
		StructureTabFixture.run(fx -> {
			fx.show(fx.profile, ProfileDetailsEditor.class);
			fx.user.when(Window.class, d -> StructureTabFixture.typeAndOk(d, "Upstairs"));
			// The new section Upstairs is appended after the fixture's section, so it sits at
			// index 1.
			fx.click(fx.button(Messages.Common_TableNew));
			Section upstairs = fx.profile.getSections().get(1);
			SectionDetailsEditor details = fx.show(upstairs, SectionDetailsEditor.class);
			fx.user.when(Window.class, d -> StructureTabFixture.typeAndOk(d, "Bath"));
			fx.click(fx.button(Messages.Common_TableNew));
			// The section is shown again before each New click, so each click reaches its details
			// editor.
			fx.show(upstairs, SectionDetailsEditor.class);
			fx.user.when(Window.class, d -> StructureTabFixture.typeAndOk(d, "Bed"));
			fx.click(fx.button(Messages.Common_TableNew));
			fx.show(upstairs, SectionDetailsEditor.class);
			Room bath = upstairs.getRooms().get(0);
			Room bed = upstairs.getRooms().get(1);
			// A new room gets a room layout for each device layout of the profile
			assertEquals(1, bed.getRoomLayouts().size());

			details.roomsViewer.setSelection(new StructuredSelection(bed));
			// Moving Bed up puts its id first in the section's roomIds.
			fx.click(details.upButton);
			JSONObject json = fx.json();
			JSONObject section = json.getJSONArray("sections").getJSONObject(1);
			assertEquals("Upstairs", section.getJSONObject("label").getString("en"));
			assertEquals(bed.getId(), section.getJSONArray("roomIds").getString(0));
			// The fixture's kitchen plus Bath and Bed make three rooms.
			assertEquals(3, json.getJSONArray("rooms").length());

			details.roomsViewer.setSelection(new StructuredSelection(bed));
			// OK answers the removal's confirmation.
			fx.user.when(Window.class, d -> press(d, IDialogConstants.OK_ID));
			fx.click(details.removeButton);
			JSONArray roomIds = fx.json().getJSONArray("sections").getJSONObject(1).getJSONArray("roomIds");
			assertEquals(1, roomIds.length());
			// After the removal only Bath is left in the section.
			assertEquals(bath.getId(), roomIds.getString(0));
		});
	}

	@Test
	void removingTheSectionOfTheDefaultRoomClearsItAndOneUndoRestoresBoth() throws Exception {
		StructureTabFixture.run(fx -> {
			ProfileDetailsEditor details = fx.show(fx.profile, ProfileDetailsEditor.class);
			Section section = fx.profile.getSections().get(0);
			Room kitchen = section.getRooms().get(0);
			// The kitchen in the section about to be removed is made the default room.
			fx.profile.setDefaultRoom(kitchen);
			details.sectionsViewer.setSelection(new StructuredSelection(section));
			fx.user.when(Window.class, d -> press(d, IDialogConstants.OK_ID));
			fx.click(details.removeSectionButton);
			assertTrue(fx.profile.getSections().isEmpty());
			// Removing the section also clears the default room that lay in it.
			assertNull(fx.profile.getDefaultRoom());

			fx.history.undo();
			assertSame(section, fx.profile.getSections().get(0));
			// A single undo restores the same section object and the default room together.
			assertSame(kitchen, fx.profile.getDefaultRoom());
		});
	}

	@Test
	void aRoomDroppedOnAnotherSectionInTheTreeMovesThereAndIsNotCopied() throws Exception {
		StructureTabFixture.run(fx -> {
			Section ground = fx.profile.getSections().get(0);
			Section upstairs = new Section("s2", new LocalizedString(fx.profile.getDefaultLanguage(), "Upstairs"));
			// The section is added through the observable list from ObservableListCache rather
			// than to the model directly, so the editor's views see it.
			fx.context.get(ObservableListCache.class).observeSections(fx.profile).add(upstairs);
			Room kitchen = ground.getRooms().get(0);
			// The calls the tree's drop target makes, with the handler of the new parent
			SectionDetailsEditor handler = fx.show(upstairs, SectionDetailsEditor.class);
			// The drag data comes from the room's own editor, as the tree takes it when the drag
			// starts.
			Object dragData = fx.show(kitchen, RoomDetailsEditor.class).getDragData(kitchen);
			// A copy onto another section is refused; only a move is accepted.
			assertFalse(handler.canDrop(DND.DROP_COPY, dragData, kitchen, upstairs, null));
			assertTrue(handler.canDrop(DND.DROP_MOVE, dragData, kitchen, upstairs, null));
			assertTrue(handler.performDrop(null, DND.DROP_MOVE, dragData, kitchen, upstairs, null));
			assertSame(upstairs, kitchen.getSection());
			// The move leaves the ground section with no rooms, so the room was moved, not copied.
			assertTrue(ground.getRooms().isEmpty());

			fx.history.undo();
			// Undo returns the kitchen to its old section.
			assertSame(ground, kitchen.getSection());
		});
	}
}
