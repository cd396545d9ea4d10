/*
 * Tests how room layouts and their pages are added through RoomDetailsEditor,
 * RoomLayoutDetailsEditor and ControlsPageLayoutDetailsEditor inside StructureTabFixture.run. The
 * first test accepts the New Room Layout dialog's suggestion, adds two pages, turns one page into
 * a squeeze layout and reads the result from the profile's JSON. The second test opens the same
 * dialog and records its orientation and OK state as the choices change. Those values are kept in
 * a list and checked after the dialog is cancelled, along with the unchanged room.
 */
package com.dalrovia.droidcontrol.config.editor.parts.profilestruct;

import static com.dalrovia.droidcontrol.config.editor.parts.ScriptedUser.press;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.jupiter.api.Test;

import com.dalrovia.droidcontrol.config.DisplayOrientation;
import com.dalrovia.droidcontrol.config.DisplaySize;
import com.dalrovia.droidcontrol.config.Room;
import com.dalrovia.droidcontrol.config.RoomLayout;
import com.dalrovia.droidcontrol.config.editor.i18n.Enums;
import com.dalrovia.droidcontrol.config.editor.i18n.Messages;
import com.dalrovia.droidcontrol.config.editor.parts.TestWidgets;
import com.dalrovia.droidcontrol.config.layout.PageLayoutComponent;

class RoomLayoutDetailsEditorTest {

	@Test
	void roomLayoutAndPagesAreAddedAndAPageBecomesASqueezeLayout() throws Exception {
		StructureTabFixture.run(fx -> {
			Room kitchen = fx.profile.getSections().get(0).getRooms().get(0);
			fx.show(kitchen, RoomDetailsEditor.class);
			// The dialog offers the first size and orientation the room has no layout for
			fx.user.when(Window.class, d -> press(d, IDialogConstants.OK_ID));
			fx.click(fx.button(Messages.Common_TableNew));
			// The kitchen already has a HANDSET_16_9 landscape layout, and the added one is
			// expected at index 0 as HANDSET_3_2 portrait.
			RoomLayout added = kitchen.getRoomLayouts().get(0);
			assertEquals(DisplaySize.HANDSET_3_2, added.getSize());
			assertEquals(DisplayOrientation.PORTRAIT, added.getOrientation());

			fx.show(added, RoomLayoutDetailsEditor.class);
			fx.click(fx.button(Messages.Common_TableNew));
			fx.show(added, RoomLayoutDetailsEditor.class);
			fx.click(fx.button(Messages.Common_TableNew));
			// The new layout starts with one page and the two New clicks add two more; the second
			// of these pages is turned into a squeeze layout.
			PageLayoutComponent second = added.getLayoutItems().get(1);
			fx.show(second, ControlsPageLayoutDetailsEditor.class);
			// The first combo of the page's details chooses the child type, and Change replaces
			// the page's component with it.
			fx.choose(TestWidgets.find(fx.details(), Combo.class).get(0),
					Enums.getName(ChildComponentType.SQUEEZE_LAYOUT));
			fx.click(fx.button(Messages.ControlsPageLayoutDetailsEditor_ButtonChange));

			JSONObject json = fx.json();
			JSONArray layouts = json.getJSONArray("rooms").getJSONObject(0).getJSONArray("layouts");
			// The two room layouts may appear in either order in the JSON, so the added one is
			// picked by its display size.
			JSONObject layout = layouts.getJSONObject(0).getJSONObject("compatibility").getString("displaySize")
					.equals("HANDSET_3_2") ? layouts.getJSONObject(0) : layouts.getJSONObject(1);
			assertEquals(3, layout.getJSONArray("pageIds").length());
			JSONArray pages = json.getJSONArray("pages");
			for (int i = 0; i < pages.length(); i++)
				if (pages.getJSONObject(i).getString("id").equals(second.getId()))
					assertEquals("squeeze", pages.getJSONObject(i).getJSONObject("component").getString("type"));
			// The three pages of the new layout plus the single page of the kitchen's original
			// layout make four.
			assertEquals(4, pages.length());
		});
	}

	@Test
	void newRoomLayoutDialogRefusesALayoutTheRoomAlreadyHas() throws Exception {
		StructureTabFixture.run(fx -> {
			Room kitchen = fx.profile.getSections().get(0).getRooms().get(0);
			fx.show(kitchen, RoomDetailsEditor.class);
			List<Object> seen = new ArrayList<>();
			// Values are recorded while the dialog is open and asserted only after the click
			// returns.
			fx.user.when(Window.class, d -> {
				List<Combo> combos = TestWidgets.find(d.getShell(), Combo.class);
				fx.choose(combos.get(0), Enums.getName(DisplaySize.HANDSET_16_9));
				// A handset gets portrait, which this room does not have yet
				seen.add(combos.get(1).getText());
				seen.add(okButton(d).isEnabled());
				// Landscape with HANDSET_16_9 is the layout the room already has, so OK must turn
				// disabled.
				fx.choose(combos.get(1), Enums.getName(DisplayOrientation.LANDSCAPE));
				seen.add(okButton(d).isEnabled());
				press(d, IDialogConstants.CANCEL_ID);
			});
			fx.click(fx.button(Messages.Common_TableNew));
			assertEquals(Enums.getName(DisplayOrientation.PORTRAIT), seen.get(0));
			assertTrue((Boolean) seen.get(1));
			assertFalse((Boolean) seen.get(2));
			// The dialog was cancelled, so the kitchen keeps only its one layout.
			assertEquals(1, kitchen.getRoomLayouts().size());
		});
	}

	private static Button okButton(Window dialog) {
		// A JFace dialog's createButton stores the button id as Integer data on the button, so the
		// OK button is found by that id.
		return TestWidgets.find(dialog.getShell(), Button.class).stream()
				.filter(b -> Integer.valueOf(IDialogConstants.OK_ID).equals(b.getData())).findFirst().get();
	}
}
