/*
 * Tests ControlsGridLayoutDetailsEditor inside StructureTabFixture.run, which supplies the
 * profile, the editor, the scripted user, the undo history and the profile's JSON. The first test
 * places a control in the grid, moves it and resizes it. It calls the same methods of
 * entriesViewer._listener that the grid's cell and drop handling call, then reads the result back
 * from the JSON. The second test adds nested grid layouts and checks that the same details editor
 * follows a selection into one of them.
 */
package com.dalrovia.droidcontrol.config.editor.parts.profilestruct;

import static com.dalrovia.droidcontrol.config.editor.parts.ScriptedUser.press;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.Collections;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Table;
import org.json.JSONObject;
import org.junit.jupiter.api.Test;

import com.dalrovia.droidcontrol.config.editor.help.HelpContext;
import com.dalrovia.droidcontrol.config.editor.parts.TestWidgets;
import com.dalrovia.droidcontrol.config.layout.GridLayoutComponent;
import com.dalrovia.droidcontrol.config.layout.GridLayoutEntry;
import com.dalrovia.droidcontrol.config.layout.PageLayoutComponent;

class ControlsGridLayoutDetailsEditorTest {

	/**
	 * The first page of the first room layout of the first room of the first section; both tests
	 * cast its component to the grid.
	 */
	private static PageLayoutComponent page(StructureTabFixture fx) {
		return fx.profile.getSections().get(0).getRooms().get(0).getRoomLayouts().get(0).getLayoutItems().get(0);
	}

	@Test
	void controlIsPlacedBesideTheTakenCellThenMovedAndResized() throws Exception {
		StructureTabFixture.run(fx -> {
			GridLayoutComponent grid = (GridLayoutComponent) page(fx).getComponent();
			// The editor is made active before the grid is shown, and the help context checked
			// next must then be the grid's page.
			fx.editor.setActive(true);
			ControlsGridLayoutDetailsEditor details = fx.show(page(fx).getLayoutEntry(), ControlsGridLayoutDetailsEditor.class);
			// The help panel shows the grid's page
			assertEquals("module.profileEditor.structure.controlsGridLayout", HelpContext.getCurrent().getName());
			// The answer picks the row whose second column reads "Off". setSelection sends no
			// event in SWT, so Selection is fired by hand for the dialog to take the choice before
			// OK.
			fx.user.when(Window.class, d -> {
				Table controls = TestWidgets.find(d.getShell(), Table.class).get(0);
				for (int i = 0; i < controls.getItemCount(); i++)
					if (controls.getItem(i).getText(1).equals("Off"))
						controls.setSelection(i);
				controls.notifyListeners(SWT.Selection, new Event());
				press(d, IDialogConstants.OK_ID);
			});
			// Enter on the focused cell row 1, column 2, which the button "On" takes
			details.entriesViewer._listener.createEntry(1, 2);
			// The cell asked for is row 1, column 2, which is taken, so the new entry, the second
			// in the grid, lands one row lower at row 2, column 2.
			GridLayoutEntry placed = grid.getLayoutEntries().get(1);
			assertEquals(2, placed.getConstraints().getRow());
			assertEquals(2, placed.getConstraints().getCol());

			// The call the grid's drop adapter makes for a drop one row down and two columns left
			details.entriesViewer._listener.moveEntries(Collections.singleton(placed), 1, -2);
			// The move shifts row 2, column 2 by one row and minus two columns, to row 3, column
			// 0. The resize then gives the entry the colSpan of 3 checked below.
			details.entriesViewer._listener.resizeEntry(placed, 1, 3);
			JSONObject entry = fx.json().getJSONArray("pages").getJSONObject(0).getJSONObject("component")
					.getJSONArray("components").getJSONObject(1);
			// b2 is the control chosen in the dialog by its "Off" text.
			assertEquals("b2", entry.getJSONObject("component").getString("controlId"));
			JSONObject extent = entry.getJSONObject("extent");
			assertEquals(3, extent.getInt("row"));
			assertEquals(0, extent.getInt("col"));
			assertEquals(3, extent.getInt("colSpan"));
		});
	}

	@Test
	void secondLayoutAddedToAGridIsShownInTheTree() throws Exception {
		StructureTabFixture.run(fx -> {
			GridLayoutComponent grid = (GridLayoutComponent) page(fx).getComponent();
			ControlsGridLayoutDetailsEditor details = fx.show(page(fx).getLayoutEntry(), ControlsGridLayoutDetailsEditor.class);
			// Each createChild with -1, -1 adds a grid layout, and pump runs the display's pending
			// work before the next step.
			details.createChild(ChildComponentType.GRID_LAYOUT, -1, -1);
			fx.pump();
			details.createChild(ChildComponentType.GRID_LAYOUT, -1, -1);
			fx.pump();
			// One entry from the fixture and the two added make three.
			assertEquals(3, grid.getLayoutEntries().size());
			// Selecting it in the tree shows its grid
			fx.show(grid.getLayoutEntries().get(2), ControlsGridLayoutDetailsEditor.class);
			// The editor returned earlier is the one now showing the nested grid, so the details
			// editor is reused across grid entries rather than made anew.
			assertSame(grid.getLayoutEntries().get(2).getComponent(), details.currentGrid);
		});
	}
}
