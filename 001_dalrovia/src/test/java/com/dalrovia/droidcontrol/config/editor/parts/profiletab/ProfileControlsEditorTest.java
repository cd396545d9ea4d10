/*
 * Drives the controls tab of the profile editor through its real SWT widgets. `run` parses a JSON
 * profile, builds the tab in a shell through an injection context, and runs each test body inside
 * the display realm. Buttons are clicked by firing Selection events directly. Each modal wizard or
 * dialog is answered by the handler the test registers with `user.when` before the click that
 * opens it. Results are checked on the parsed `Profile`, and `history` undo and redo are checked
 * against the same model.
 */
package com.dalrovia.droidcontrol.config.editor.parts.profiletab;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

import org.eclipse.core.databinding.observable.Realm;
import org.eclipse.e4.core.contexts.ContextInjectionFactory;
import org.eclipse.e4.core.contexts.EclipseContextFactory;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.core.di.annotations.CanExecute;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.ui.model.application.ui.menu.MMenuFactory;
import org.eclipse.e4.ui.model.application.ui.menu.MMenuItem;
import org.eclipse.jface.databinding.swt.DisplayRealm;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.window.Window;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.ImageLoader;
import org.eclipse.swt.graphics.PaletteData;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

import com.dalrovia.droidcontrol.config.EventSequence;
import com.dalrovia.droidcontrol.config.Profile;
import com.dalrovia.droidcontrol.config.ProfileSettings;
import com.dalrovia.droidcontrol.config.SequenceEntry;
import com.dalrovia.droidcontrol.config.WriteEntry;
import com.dalrovia.droidcontrol.config.control.ButtonConfig;
import com.dalrovia.droidcontrol.config.control.ControlConfig;
import com.dalrovia.droidcontrol.config.control.ControlType;
import com.dalrovia.droidcontrol.config.control.SceneButtonConfig;
import com.dalrovia.droidcontrol.config.control.SnapperConfig;
import com.dalrovia.droidcontrol.config.control.TextColorConfig;
import com.dalrovia.droidcontrol.config.editor.dialogs.EventSequenceEntryDialog;
import com.dalrovia.droidcontrol.config.editor.handlers.TutorialNotificationsHandler;
import com.dalrovia.droidcontrol.config.editor.history.History;
import com.dalrovia.droidcontrol.config.editor.i18n.Enums;
import com.dalrovia.droidcontrol.config.editor.i18n.Messages;
import com.dalrovia.droidcontrol.config.editor.parts.EditorTabContext;
import com.dalrovia.droidcontrol.config.editor.parts.ScriptedUser;
import com.dalrovia.droidcontrol.config.editor.parts.TestIcons;
import com.dalrovia.droidcontrol.config.editor.parts.TestWidgets;
import com.dalrovia.droidcontrol.config.editor.util.DebugFlags;
import com.dalrovia.droidcontrol.config.editor.util.TempFileManager;
import com.dalrovia.droidcontrol.config.editor.wizards.ControlLabelPage;
import com.dalrovia.droidcontrol.config.parser.ConfigJsonWriter;
import com.dalrovia.droidcontrol.config.parser.ProfileParser;

/**
 * The control jobs through the controls tab as the profile editor builds it; the modal dialogs and
 * wizards are answered by a scripted user running inside their event loops.
 */
class ProfileControlsEditorTest {

	/**
	 * Five controls (b1, m1, sw1, sc1, n1) on one KNX connection with a boolean address a1 and an
	 * unsigned address a2; sw1 is a target of sc1 and sits on page pg1, and the tests count on
	 * these five and on their English labels.
	 */
	private static final String PROFILE = """
			{"meta": {"version": 9, "lastModified": 1700000000000, "revision": 3},
			 "profile": {"id": "p1", "defaultLanguage": "en", "label": {"en": "Home"},
			  "navigationMode": "TILES", "defaultTheme": "POLISHED",
			  "layoutConfigurations": [{"displaySize": "HANDSET_16_9", "orientation": "PORTRAIT"}],
			  "connections": [{"id": "c1", "name": "Gateway", "protocol": "KNX",
			                   "addresses": [{"address": "knx.local", "port": 3671}]}],
			  "addresses": [{"id": "a1", "name": "Light", "connectionId": "c1", "type": "BOOLEAN",
			                 "readAddress": "1/2/4", "writeAddress": "1/2/3"},
			                {"id": "a2", "name": "Dimmer", "connectionId": "c1", "type": "UNSIGNED_8",
			                 "readAddress": "1/2/6", "writeAddress": "1/2/5"}],
			  "controls": [{"id": "b1", "type": "button", "label": {"en": "On"},
			                "releaseButtonSequence": [{"action": "write", "addressId": "a1", "expression": "1"}],
			                "pressButtonSequence": []},
			               {"id": "m1", "type": "media button", "label": {"en": "Play"}, "buttonType": "CUSTOM",
			                "buttonSequence": []},
			               {"id": "sw1", "type": "switch", "label": {"en": "Lamp"}, "switchExpression": "addr:a1",
			                "switchSequence": [{"action": "write", "addressId": "a1", "expression": "1"}]},
			               {"id": "sc1", "type": "scene button", "label": {"en": "Evening"}, "targetControlIds": ["sw1"]},
			               {"id": "n1", "type": "snapper", "label": {"en": "Volume"}, "symbols": "VOLUME",
			                "snapperPositiveSequence": [], "snapperNegativeSequence": [], "snapperSendInterval": 200}],
			  "pages": [{"id": "pg1", "name": "Main", "component": {"type": "grid", "params": {"rows": 2, "columns": 3},
			             "components": [{"extent": {"row": 1, "col": 1}, "component": {"type": "control", "controlId": "sw1"}}]}}],
			  "rooms": [{"id": "r1", "label": {"en": "Kitchen"}, "symbol": "KITCHEN",
			             "layouts": [{"compatibility": {"displaySize": "HANDSET_16_9", "orientation": "PORTRAIT"}, "pageIds": ["pg1"]}]}],
			  "sections": [{"id": "s1", "label": {"en": "Ground floor"}, "roomIds": ["r1"]}]}}
			""";

	/**
	 * Every field up to tempDir is set by `run` before the body runs and is read by the helpers
	 * below, so the helpers only work inside a body.
	 */
	private Display display;
	private Shell shell;
	private Profile profile;
	private History history;
	private IEclipseContext context;
	private ProfileControlsEditor editor;
	/**
	 * Collects the dialog answers each test registers; `run` checks it after the body.
	 */
	private final ScriptedUser user = new ScriptedUser();
	/**
	 * Fresh per run; the tab's `TempFileManager` works in it, which is where the
	 * res/control-<id>-<density> icon folders live.
	 */
	private File tempDir;

	@AfterEach
	void tearDown() {
		// Null when `run` failed before creating the shell; disposing the shell also disposes the
		// editor's widgets.
		if (shell != null) {
			shell.dispose();
		}
	}

	/* ======= a new control of each type ======================================================== */

	/**
	 * Every type the "New" combo offers, with what the user types into the wizard's empty fields;
	 * the new control is shown, and it can be duplicated.
	 */
	@ParameterizedTest
	@CsvSource({ "BLINDS,1", "BUTTON,1", "MEDIA_BUTTON,1", "LABEL,1", "RGB,1", "SCENE_BUTTON,1", "SIP_CALL,localhost",
			"SLIDER,1", "SLIDER_SWITCH,1", "SNAPPER,1", "SNAPPER_SWITCH,1", "SWITCH,1", "VALUE_DISPLAY,1",
			"WEBCAM_VIEWER,rtsp://localhost" })
	void wizardAddsItsControl(ControlType type, String typed) throws Throwable {
		// The wizard is modal, so its handler must be registered before `New` is clicked; `typed`
		// goes into every empty field except the label page's.
		run(PROFILE, () -> {
			user.when(WizardDialog.class, d -> finishWizard(d, typed));
			click(newButtonFor(type));
			// Five controls from PROFILE plus the new one.
			assertEquals(6, profile.getControlConfigs().size());
			// The new control is the only one whose id is not among the five seeded ids.
			ControlConfig added = profile.getControlConfigs().stream()
					.filter(c -> !Set.of("b1", "m1", "sw1", "sc1", "n1").contains(c.getId())).findFirst().get();
			assertEquals(type, added.getControlType());
			assertNotNull(((StackLayout) editor.detailsContainer.getLayout()).topControl);

			// every type has the copy constructor Duplicate calls
			click(button(shell, Messages.Common_TableDuplicate));
			// Counts the new control and its copy: both share the new control's class and neither
			// has a seeded id, giving 2.
			assertEquals(2, profile.getControlConfigs().stream().filter(c -> c.getClass() == added.getClass()
					&& !Set.of("b1", "m1", "sw1", "sc1", "n1").contains(c.getId())).count());
			// The first undo removes the copy and the second removes the added control, back to 5.
			history.undo();
			history.undo();
			assertEquals(5, profile.getControlConfigs().size());
		});
	}

	/** A snapper on a boolean address writes true when swiped right and false when swiped left. */
	@Test
	void snapperWizardGivesABooleanAddressOppositeValues() throws Throwable {
		run(PROFILE, () -> {
			// "1" goes into the wizard's empty fields; the asserts below check the expressions the
			// wizard puts into the two sequences.
			user.when(WizardDialog.class, d -> finishWizard(d, "1"));
			click(newButtonFor(ControlType.SNAPPER));
			SnapperConfig added = (SnapperConfig) profile.getControlConfigs().stream()
					.filter(c -> !"n1".equals(c.getId()) && c instanceof SnapperConfig).findFirst().get();
			assertEquals("TRUE", ((WriteEntry) added.getSnapperPositiveSequence().get(0)).getExpression().toString());
			assertEquals("FALSE", ((WriteEntry) added.getSnapperNegativeSequence().get(0)).getExpression().toString());
		});
	}

	/** The value display wizard lists the addresses that can be read, and its hint says so. */
	@Test
	void addressPageHintNamesTheAddressesItLists() throws Throwable {
		// The handler only reads the page and cancels, so no control is added.
		run(PROFILE, () -> {
			List<String> texts = new ArrayList<>();
			user.when(WizardDialog.class, d -> {
				// read, and let go of the shared icons before the wizard disposes them
				TestWidgets.find(d.getShell(), Label.class).forEach(l -> {
					texts.add(l.getText());
					// Clearing the image keeps the cancelled wizard from disposing a cached icon
					// the next test needs.
					l.setImage(null);
				});
				press(d, IDialogConstants.CANCEL_ID);
			});
			click(newButtonFor(ControlType.VALUE_DISPLAY));
			// The failure message lists every label text read.
			assertTrue(texts.contains(String.format(Messages.AddressSelectionPage_FormatStringReadableWritableHint,
					Messages.AddressSelectionPage_Readable)), texts::toString);
		});
	}

	/** The "New" button, with the type chosen in the combo beside it. */
	private Button newButtonFor(ControlType type) {
		// The type combo is the first combo sharing New's parent.
		Button newButton = button(shell, Messages.Common_TableNew);
		Combo types = TestWidgets.find(newButton.getParent(), Combo.class).get(0);
		// Items are looked up by their localized name from `Enums.getName`.
		types.select(types.indexOf(Enums.getName(type)));
		// `select` does not notify listeners, so the selection event is fired by hand for the
		// editor to take the new type.
		types.notifyListeners(SWT.Selection, new Event());
		return newButton;
	}

	/* ======= duplicating, removing and filtering controls ====================================== */

	@Test
	void duplicateNumbersTheLabelAndCopiesTheIcons() throws Throwable {
		// Puts a 96x96 PNG into the mdpi and hdpi folders of m1, so that duplicating Play has
		// icons to copy.
		run(PROFILE, () -> {
			for (String density : new String[] { "mdpi", "hdpi" }) {
				File folder = new File(tempDir, "res/control-m1-" + density);
				folder.mkdirs();
				ImageLoader png = new ImageLoader();
				png.data = new ImageData[] { new ImageData(96, 96, 24, new PaletteData(0xFF0000, 0xFF00, 0xFF)) };
				png.save(new File(folder, "icon.png").getPath(), SWT.IMAGE_PNG);
			}
			editor.table.setSelection(new StructuredSelection(control("Play")), true);
			click(button(shell, Messages.Common_TableDuplicate));
			// Play is selected again, so the second copy is made from the original and is labelled
			// "Play (2)".
			editor.table.setSelection(new StructuredSelection(control("Play")), true);
			click(button(shell, Messages.Common_TableDuplicate));

			editor.table.setSelection(new StructuredSelection(control("Volume")), true);
			click(button(shell, Messages.Common_TableDuplicate));

			// A duplicated snapper keeps its class.
			assertTrue(control("Volume (1)") instanceof SnapperConfig);
			String copyId = control("Play (1)").getId();
			assertNotNull(control("Play (2)"));
			for (String density : new String[] { "mdpi", "hdpi" }) {
				// The first copy gets its own icon folders, and the original's stay in place.
				assertTrue(new File(tempDir, "res/control-" + copyId + "-" + density + "/icon.png").isFile(), density);
				assertTrue(new File(tempDir, "res/control-m1-" + density + "/icon.png").isFile(), density);
			}
			// Three undos remove the three copies; the copy's icon file is removed with it.
			history.undo();
			history.undo();
			history.undo();
			assertEquals(5, profile.getControlConfigs().size());
			assertTrue(!new File(tempDir, "res/control-" + copyId + "-hdpi/icon.png").exists());
		});
	}

	@Test
	void duplicateKeepsTheSwitchColoursAndTheScene() throws Throwable {
		// Both values are set on the model rather than through the form; the copies must carry
		// them over.
		run(PROFILE, () -> {
			((TextColorConfig) control("Lamp")).setUseTextColor(true);
			((SceneButtonConfig) control("Evening")).setScene(Map.of("sw1", "1"));
			for (String label : new String[] { "Lamp", "Evening" }) {
				editor.table.setSelection(new StructuredSelection(control(label)), true);
				click(button(shell, Messages.Common_TableDuplicate));
			}
			assertTrue(((TextColorConfig) control("Lamp (1)")).getUseTextColor());
			assertEquals(Map.of("sw1", "1"), ((SceneButtonConfig) control("Evening (1)")).getScene());
		});
	}

	/** The switch Lamp is the target of the scene button Evening and sits on the page Main. */
	@Test
	void removeTakesTheControlOutOfSceneTargetsAndPages() throws Throwable {
		// The scene object is kept, so its targets can still be read after sw1 is removed.
		run(PROFILE, () -> {
			SceneButtonConfig scene = (SceneButtonConfig) control("Evening");
			editor.table.setSelection(new StructuredSelection(control("Lamp")), true);
			click(button(shell, Messages.Common_TableRemove));
			assertEquals(null, control("Lamp"));
			assertEquals(Set.of(), scene.getTargetControlIds());
			// `written` serializes the whole profile, so this checks that the page grid no longer
			// holds a component for sw1.
			assertTrue(!written().contains("\"controlId\": \"sw1\""));

			// One undo restores the control, the scene target and the page component together.
			history.undo();
			assertNotNull(control("Lamp"));
			assertEquals(Set.of("sw1"), scene.getTargetControlIds());
			assertTrue(written().contains("\"controlId\": \"sw1\""));
		});
	}

	@Test
	void filterNarrowsTheTable() throws Throwable {
		run(PROFILE, () -> {
			// The filter field is the first Text in the shell.
			Text filter = TestWidgets.find(shell, Text.class).get(0);
			filter.setText("pla");
			// Of the five labels only Play matches "pla".
			assertEquals(1, editor.table.getTable().getItemCount());
			assertEquals(control("Play"), editor.table.getTable().getItem(0).getData());
			// Clearing the filter shows all five again.
			filter.setText("");
			assertEquals(5, editor.table.getTable().getItemCount());
		});
	}

	/* ======= event sequences =================================================================== */

	/**
	 * Adds one entry of each type to the release sequence of the button On through their dialogs;
	 * undo and redo walk it back and forth.
	 */
	@Test
	void eventSequenceEntriesAreUndoneAndRedone() throws Throwable {
		// Adds four entries through the release sequence form, one per entry type, then undoes and
		// redoes them.
		run(PROFILE, () -> {
			ButtonConfig on = (ButtonConfig) control("On");
			editor.table.setSelection(new StructuredSelection(on), true);
			// The details panel has one "Add entry" button per sequence; the second belongs to the
			// release sequence read by `entryTypes`.
			List<Button> adds = TestWidgets.find(editor.detailsContainer, Button.class).stream()
					.filter(b -> Messages.EventSequenceForm_LabelAddEntry.equals(b.getText())).toList();
			Button addToRelease = adds.get(1);
			Combo types = TestWidgets.find(addToRelease.getParent(), Combo.class).get(0);
			// One handler per entry type, each filling only what that dialog needs before OK.
			Map<EventSequence.EntryType, Consumer<EventSequenceEntryDialog>> robots = Map.of(
					EventSequence.EntryType.WRITE, d -> {
						// an address, and the value in the expression field (the first field filters)
						Table table = TestWidgets.find(d.getShell(), Table.class).get(0);
						// The listeners take the row from `event.item`, so the event carries the
						// selected item.
						table.select(1);
						Event event = new Event();
						event.item = table.getItem(1);
						table.notifyListeners(SWT.Selection, event);
						TestWidgets.find(d.getShell(), Text.class).get(1).setText("1");
						press(d, IDialogConstants.OK_ID);
					},
					EventSequence.EntryType.PAUSE, d -> press(d, IDialogConstants.OK_ID),
					EventSequence.EntryType.NAVIGATE_TO_PAGE, d -> press(d, IDialogConstants.OK_ID),
					EventSequence.EntryType.OPEN_EXTERNAL_APP, d -> {
						TestWidgets.find(d.getShell(), Text.class).get(0).setText("http://localhost");
						press(d, IDialogConstants.OK_ID);
					});
			List<EventSequence.EntryType> order = List.of(EventSequence.EntryType.WRITE, EventSequence.EntryType.PAUSE,
					EventSequence.EntryType.NAVIGATE_TO_PAGE, EventSequence.EntryType.OPEN_EXTERNAL_APP);
			// The handler for this type is registered before the click that opens its dialog.
			for (EventSequence.EntryType type : order) {
				user.when(EventSequenceEntryDialog.class, robots.get(type));
				types.select(types.indexOf(Enums.getName(type)));
				types.notifyListeners(SWT.Selection, new Event());
				click(addToRelease);
			}
			// b1's release sequence already holds one WRITE from PROFILE, so the expected list is
			// that entry followed by the four added.
			List<EventSequence.EntryType> added = new ArrayList<>(List.of(EventSequence.EntryType.WRITE));
			added.addAll(order);
			assertEquals(added, entryTypes(on));

			// One undo per added entry leaves only the original WRITE.
			for (int i = 0; i < order.size(); i++) {
				history.undo();
			}
			assertEquals(List.of(EventSequence.EntryType.WRITE), entryTypes(on));
			// As many redos bring all four back in order.
			for (int i = 0; i < order.size(); i++) {
				history.redo();
			}
			assertEquals(added, entryTypes(on));
		});
	}

	/**
	 * Lists the entry types of the button's up sequence, in order; this is the sequence the test
	 * fills through the release form.
	 */
	private static List<EventSequence.EntryType> entryTypes(ButtonConfig button) {
		List<EventSequence.EntryType> types = new ArrayList<>();
		for (SequenceEntry entry : button.getButtonUpSequence()) {
			types.add(entry.getEntryType());
		}
		return types;
	}

	/* ======= tutorial hints ==================================================================== */

	/** Settings > Tutorial Hints turns off the hint the empty controls tab points at the New button with. */
	@Test
	void tutorialHintsFollowTheCheckItem() throws Throwable {
		// The (?s) regex replaces everything from "controls" to the end with empty lists and the
		// closing braces, leaving a profile without controls, so the tab shows its hint.
		run(PROFILE.replaceAll("(?s)\"controls\".*", "\"controls\": [], \"pages\": [], \"rooms\": [], \"sections\": []}}"), () -> {
			TutorialNotificationsHandler handler = new TutorialNotificationsHandler();
			MMenuItem item = MMenuFactory.INSTANCE.createHandledMenuItem();
			IEclipseContext handlerContext = EclipseContextFactory.create();
			handlerContext.set(MMenuItem.class, item);
			try {
				// `CanExecute` sets the menu item's check state from the flag, which starts on.
				ContextInjectionFactory.invoke(handler, CanExecute.class, handlerContext);
				assertTrue(item.isSelected());
				item.setSelected(false);
				// `Execute` with the item unchecked turns the hints off.
				ContextInjectionFactory.invoke(handler, Execute.class, handlerContext);
				// Activating the tab opens no new shell while hints are off.
				int shells = display.getShells().length;
				editor.setActive(true);
				assertEquals(shells, display.getShells().length);

				item.setSelected(true);
				ContextInjectionFactory.invoke(handler, Execute.class, handlerContext);
				editor.setActive(true);
				// With hints back on, the tab opens one more shell, the hint.
				assertEquals(shells + 1, display.getShells().length);
			} finally {
				// The flag is global, so it is turned back on even when an assert fails, or later
				// tests would run without hints.
				DebugFlags.setDisplayTutorialNotifications(true);
			}
		});
	}

	/* ======= infrastructure ==================================================================== */

	private interface UiBody {
		/**
		 * Lets test bodies throw checked exceptions, which `Runnable` cannot.
		 */
		void run() throws Exception;
	}

	/** Opens the controls tab on the given profile the way the profile editor part does, then runs the body. */
	private void run(String json, UiBody body) throws Throwable {
		// The body runs inside the display realm because the data binding asks for a default
		// realm.
		display = Display.getDefault();
		// A throwable from inside the realm's `Runnable` is stored here and rethrown after
		// `user.check`.
		Throwable[] failure = new Throwable[1];
		Realm.runWithDefault(DisplayRealm.getRealm(display), () -> {
			try {
				profile = new ProfileParser(ProfileSettings.getLocaleProvider())
						.parse(new ByteArrayInputStream(json.getBytes(StandardCharsets.UTF_8)));
				// Icons are seeded before any widget is built.
				seedIcons();
				tempDir = Files.createTempDirectory("controls").toFile();
				shell = new Shell(display);
				shell.setLayout(new FillLayout());
				// The history comes from the tab's context, so the test undoes the same commands
				// the editor records.
				context = EditorTabContext.create(profile);
				history = context.get(History.class);
				// Registered before `make`, so injection into the editor finds it.
				context.set(TempFileManager.class, new TempFileManager(tempDir));
				editor = ContextInjectionFactory.make(ProfileControlsEditor.class, context);
				editor.createControl(shell);
				shell.setSize(1200, 900);
				shell.open();
				body.run();
			} catch (Throwable t) {
				failure[0] = t;
			}
		});
		// Runs before the body's failure is rethrown.
		user.check();
		if (failure[0] != null) {
			throw failure[0];
		}
	}

	/**
	 * Images finds its icons through the bundle; without OSGi the test puts them into its cache,
	 * again for those an icon chooser disposed.
	 */
	private void seedIcons() {
		try {
			// The `true` argument is passed through to `TestIcons.fillCache` as it is.
			TestIcons.fillCache(display, true);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Goes through a wizard as a user does: picks the first row of every table on a page and the
	 * first of its radio buttons if none is on, fills the empty fields (the label "Robot"), and
	 * presses Finish once it is enabled, else Next.
	 */
	private void finishWizard(WizardDialog dialog, String typed) {
		// At most ten pages are handled; if Finish is still disabled after ten, the method returns
		// without finishing.
		for (int step = 0; step < 10; step++) {
			IWizardPage page = dialog.getCurrentPage();
			for (Table table : TestWidgets.find((Composite) page.getControl(), Table.class)) {
				// Only visible, unselected, non-empty tables are touched, so a row the page picked
				// itself stays.
				if (table.isVisible() && table.getSelectionCount() == 0 && table.getItemCount() > 0) {
					table.select(0);
					Event event = new Event();
					event.item = table.getItem(0);
					table.notifyListeners(SWT.Selection, event);
				}
			}
			List<Button> radios = TestWidgets.find((Composite) page.getControl(), Button.class).stream()
					.filter(b -> (b.getStyle() & SWT.RADIO) != 0).toList();
			// A radio button is chosen only when none is on, so a page default is kept.
			if (!radios.isEmpty() && radios.stream().noneMatch(Button::getSelection)) {
				radios.get(0).setSelection(true);
				radios.get(0).notifyListeners(SWT.Selection, new Event());
			}
			for (Text text : TestWidgets.find((Composite) page.getControl(), Text.class)) {
				// Read-only and disabled fields are left as they are.
				if (text.getText().isEmpty() && text.getEditable() && text.isEnabled()) {
					// The label page gets "Robot" and every other page gets the test's value.
					text.setText(page.getClass() == ControlLabelPage.class ? "Robot" : typed);
				}
			}
			Button finish = button(dialog.getShell(), IDialogConstants.FINISH_ID);
			if (finish.isEnabled()) {
				// Icon choosers dispose their images with the wizard; these come from the shared
				// cache, which the test cannot reload without the bundle, so they are let go first.
				TestWidgets.find(dialog.getShell(), Label.class).forEach(l -> l.setImage(null));
				click(finish);
				return;
			}
			Button next = button(dialog.getShell(), IDialogConstants.NEXT_ID);
			// When neither Finish nor Next can be pressed, the failure names the page and its
			// error message.
			assertTrue(next != null && next.isEnabled(), () -> page.getName() + ": " + page.getErrorMessage());
			click(next);
		}
	}

	/**
	 * Finds a dialog button by its id, which JFace dialogs store as the button's data; returns
	 * null when none matches.
	 */
	private static Button button(Composite parent, int id) {
		for (Button b : TestWidgets.find(parent, Button.class)) {
			if (Integer.valueOf(id).equals(b.getData())) {
				return b;
			}
		}
		return null;
	}

	private void press(Window dialog, int buttonId) {
		click(button(dialog.getShell(), buttonId));
	}

	/**
	 * Returns the first button with exactly this text, or null.
	 */
	private static Button button(Composite parent, String text) {
		for (Button b : TestWidgets.find(parent, Button.class)) {
			if (text.equals(b.getText())) {
				return b;
			}
		}
		return null;
	}

	/** The profile as the registry writes it. */
	private String written() throws Exception {
		// Serializes the current model, so the asserts see the JSON as it would be written.
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		new ConfigJsonWriter().write(profile, out);
		return out.toString(StandardCharsets.UTF_8);
	}

	/** The control with this label, or null. */
	private ControlConfig control(String label) {
		// Matches on the default label text and takes the first match; null is how the removal
		// test sees a control gone.
		return profile.getControlConfigs().stream().filter(c -> label.equals(c.getLabel().getDefaultText()))
				.findFirst().orElse(null);
	}

	/**
	 * Clicks a button the way the user does: only an enabled one reacts. Icons an icon chooser
	 * disposed meanwhile are put back first.
	 */
	private void click(Button button) {
		// A chooser may have disposed cached icons since the last click, so they are put back
		// first.
		seedIcons();
		assertNotNull(button);
		// `notifyListeners` would also reach a disabled button, so the enabled check stands in for
		// the user not being able to click it.
		assertTrue(button.isEnabled(), () -> "disabled: " + button.getText());
		button.notifyListeners(SWT.Selection, new Event());
	}
}
