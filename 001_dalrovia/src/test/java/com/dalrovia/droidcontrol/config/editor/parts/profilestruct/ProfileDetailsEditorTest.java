/*
 * Tests ProfileDetailsEditor inside StructureTabFixture.run, with the effects checked through the
 * profile model and the profile's JSON. It covers the navigation and theme combos, the highlight
 * colour and the device layout check boxes. It also covers undo after the profile is shown again,
 * and which room layouts remain when device layouts are switched off. The last test makes a
 * profile with NewProfileDialog and waits for the hint shells the structure tab shows on its first
 * activation, checking where each one stands.
 */
package com.dalrovia.droidcontrol.config.editor.parts.profilestruct;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Optional;
import java.util.function.Supplier;

import org.eclipse.core.databinding.observable.Realm;
import org.eclipse.e4.core.contexts.EclipseContextFactory;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.jface.databinding.swt.DisplayRealm;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.json.JSONObject;
import org.junit.jupiter.api.Test;

import com.dalrovia.droidcontrol.config.DisplayLayout;
import com.dalrovia.droidcontrol.config.DisplayOrientation;
import com.dalrovia.droidcontrol.config.DisplaySize;
import com.dalrovia.droidcontrol.config.NavigationMode;
import com.dalrovia.droidcontrol.config.Profile;
import com.dalrovia.droidcontrol.config.Room;
import com.dalrovia.droidcontrol.config.Theme;
import com.dalrovia.droidcontrol.config.editor.dialogs.NewProfileDialog;
import com.dalrovia.droidcontrol.config.editor.i18n.Enums;
import com.dalrovia.droidcontrol.config.editor.i18n.Messages;
import com.dalrovia.droidcontrol.config.editor.parts.ColorChooser;
import com.dalrovia.droidcontrol.config.editor.parts.ScriptedUser;
import com.dalrovia.droidcontrol.config.editor.parts.TestWidgets;

class ProfileDetailsEditorTest {

	/**
	 * The fixture profile starts with HANDSET as its only device layout, as the third test shows
	 * by switching it off and leaving none; TABLET is a layout it lacks.
	 */
	private static final DisplayLayout TABLET = new DisplayLayout(DisplaySize.TABLET_10IN_4_3, DisplayOrientation.LANDSCAPE);
	private static final DisplayLayout HANDSET = new DisplayLayout(DisplaySize.HANDSET_16_9, DisplayOrientation.LANDSCAPE);

	/** The device layout check box, found by the text SizeOrientationBinding gives it. */
	private static Button layoutBox(StructureTabFixture fx, DisplayLayout layout) throws Exception {
		// The label is built from the same message pattern and enum names as the check box's own
		// text, the size in its brief form, so the box is found by what it shows.
		return fx.button(String.format(Messages.RoomLayoutLabelProvider_PatternSizeOrientation,
				Enums.getName(layout.getSize(), "brief"), Enums.getName(layout.getOrientation())));
	}

	@Test
	void profileWideValuesAreWrittenToTheProfileFile() throws Exception {
		StructureTabFixture.run(fx -> {
			fx.show(fx.profile, ProfileDetailsEditor.class);
			// Combos are found in creation order: the first is the navigation mode and the second
			// the default theme.
			Combo navigation = TestWidgets.find(fx.details(), Combo.class).get(0);
			Combo theme = TestWidgets.find(fx.details(), Combo.class).get(1);
			fx.choose(navigation, Enums.getName(NavigationMode.STATIC_SHEET));
			fx.choose(theme, Enums.getName(Theme.POLISHED));
			// The active highlight colour: the colour dialog's choice, handed on as its button does
			Button colorButton = TestWidgets.find(fx.details(), Button.class).stream()
					.filter(b -> colorListener(b) != null).findFirst().get();
			// The colour dialog is not opened; the ColorChooser in the listener's private owner
			// field is given the colour directly.
			Object listener = colorListener(colorButton);
			java.lang.reflect.Field owner = listener.getClass().getDeclaredField("owner");
			owner.setAccessible(true);
			((ColorChooser) owner.get(listener)).setColor(0x336699);
			((SelectionListener) listener).widgetSelected(null);
			fx.click(layoutBox(fx, TABLET));

			JSONObject json = fx.json();
			assertEquals("STATIC_SHEET", json.getString("navigationMode"));
			assertEquals("POLISHED", json.getString("defaultTheme"));
			// The chosen 0x336699 is stored as 0x80336699, its top byte set to 0x80, and the flag
			// for using it is switched on.
			assertEquals(0x80336699, json.getInt("activeHighlightColor"));
			assertTrue(json.getBoolean("useActiveHighlightColor"));
			// The HANDSET layout the profile had, plus the TABLET one just ticked, make two.
			assertEquals(2, json.getJSONArray("layoutConfigurations").length());
			assertTrue(json.getJSONArray("layoutConfigurations").toString().contains("TABLET_10IN_4_3"));
			// The room received a layout with a page for the new device layout
			assertEquals(2, json.getJSONArray("rooms").getJSONObject(0).getJSONArray("layouts").length());
		});
	}

	private static Object colorListener(Button button) {
		// The listener is matched by its simple class name, so renaming ColorSelectionListener
		// breaks the lookup; null means no button carries it.
		return button.getTypedListeners(SWT.Selection, SelectionListener.class)
				.filter(l -> l.getClass().getSimpleName().equals("ColorSelectionListener")).findFirst().orElse(null);
	}

	@Test
	void undoAfterTheProfileIsShownAgainUpdatesItsFields() throws Exception {
		StructureTabFixture.run(fx -> {
			ProfileDetailsEditor details = fx.show(fx.profile, ProfileDetailsEditor.class);
			// The combo is taken before the editor switches away and back, so the checks after
			// undo run on this same widget.
			Combo navigation = TestWidgets.find(fx.details(), Combo.class).get(0);
			fx.choose(navigation, Enums.getName(NavigationMode.STATIC_SHEET));
			fx.show(fx.profile.getSections().get(0), SectionDetailsEditor.class);
			fx.show(fx.profile, ProfileDetailsEditor.class);

			fx.history.undo();
			fx.pump();
			// The fixture profile starts in TILES, and one undo returns it there from
			// STATIC_SHEET, with the combo's text and the tiles logo edit button following.
			assertEquals(NavigationMode.TILES, fx.profile.getNavigationMode());
			assertEquals(Enums.getName(NavigationMode.TILES), navigation.getText());
			assertTrue(details.tilesLogoEditor.getEditButton().isEnabled());
		});
	}

	@Test
	void switchingADeviceLayoutOffDropsOnlyBlankRoomLayouts() throws Exception {
		StructureTabFixture.run(fx -> {
			fx.show(fx.profile, ProfileDetailsEditor.class);
			Room kitchen = fx.profile.getSections().get(0).getRooms().get(0);
			fx.click(layoutBox(fx, TABLET));
			// Ticking TABLET gives the kitchen a second room layout for it.
			assertEquals(2, kitchen.getRoomLayouts().size());

			fx.click(layoutBox(fx, TABLET));
			fx.click(layoutBox(fx, HANDSET));
			assertTrue(fx.profile.getLayoutConfigurations().isEmpty());
			// The new, blank layout went; the one holding a control stays
			assertEquals(1, kitchen.getRoomLayouts().size());
			assertEquals(HANDSET, kitchen.getRoomLayouts().get(0).getKey());
			assertFalse(layoutBox(fx, HANDSET).getSelection());
		});
	}

	/**
	 * A profile made by the New Profile dialog is still unstructured: the first activation of its
	 * structure tab shows the menu type hint at the navigation mode and, after its delay, the
	 * devices hint at the device layouts' title.
	 */
	@Test
	void aNewProfileGetsTheMenuTypeHintAndThenTheDevicesHint() throws Exception {
		Display display = Display.getDefault();
		IEclipseContext context = EclipseContextFactory.create();
		context.set(Shell.class, new Shell(display));
		ScriptedUser user = new ScriptedUser();
		// The answer types the name House and presses OK in the New Profile dialog.
		user.when(Window.class, dialog -> StructureTabFixture.typeAndOk(dialog, "House"));
		Profile[] created = new Profile[1];
		// The dialog runs inside the display's data binding realm; its result is kept in a
		// one-element array because a lambda can only assign through an effectively final
		// reference.
		Realm.runWithDefault(DisplayRealm.getRealm(display), () -> created[0] = new NewProfileDialog(context).openForResult());
		user.check();
		context.get(Shell.class).dispose();

		// The fixture runs on the new, unstructured profile rather than on its own.
		StructureTabFixture.run(created[0], fx -> {
			fx.editor.setActive(true);
			ProfileDetailsEditor details = fx.show(fx.profile, ProfileDetailsEditor.class);
			// The menu type hint must appear within 1000 ms at the navigation combo, and the
			// devices hint within a further 8000 ms at navigationLabel.
			assertHintAt(fx, Messages.ProfileDetailsEditor_NotificationTitleSelectMenuType,
					TestWidgets.find(fx.details(), Combo.class).get(0), 1000);
			assertHintAt(fx, Messages.ProfileDetailsEditor_NotificationTitleSelectDevices, details.navigationLabel, 8000);
		});
	}

	/** Waits for the hint with this title and checks that it stands at the anchor's left edge. */
	private static void assertHintAt(StructureTabFixture fx, String title, Control anchor, long millis) {
		// A hint counts only as a visible shell of the fixture's shell holding a label with
		// exactly this title.
		Supplier<Optional<Shell>> hint = () -> Arrays.stream(fx.shell.getShells()).filter(s -> s.isVisible()
				&& TestWidgets.find(s, Label.class).stream().anyMatch(l -> title.equals(l.getText()))).findFirst();
		assertTrue(TestWidgets.await(fx.display, millis, () -> hint.get().isPresent()), "no hint " + title);
		// Only the x coordinate is compared: the hint's left edge must equal the anchor's left
		// edge in display coordinates.
		assertEquals(anchor.toDisplay(0, 0).x, hint.get().get().getLocation().x);
	}
}
