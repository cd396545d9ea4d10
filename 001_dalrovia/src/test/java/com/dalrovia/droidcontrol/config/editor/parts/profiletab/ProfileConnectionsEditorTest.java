/*
 * Tests the profile editor's connections tab by building it as the profile editor does and driving
 * its buttons. Each test runs on the display realm through run, which parses a JSON profile,
 * builds the tab in a fresh shell and then runs the body. A ScriptedUser holds one handler per
 * expected dialog class and answers each modal dialog from inside that dialog's own event loop, so
 * a click that opens a dialog returns only after the handler has pressed a button. Results are
 * checked on the Profile model or on the JSON that ConfigJsonWriter writes from it.
 */
package com.dalrovia.droidcontrol.config.editor.parts.profiletab;

import static com.dalrovia.droidcontrol.config.editor.parts.ScriptedUser.press;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.eclipse.core.databinding.observable.Realm;
import org.eclipse.e4.core.contexts.ContextInjectionFactory;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.ui.model.application.ui.MDirtyable;
import org.eclipse.jface.databinding.swt.DisplayRealm;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.window.Window;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import com.dalrovia.droidcontrol.config.Address;
import com.dalrovia.droidcontrol.config.ConnectionConfig.Protocol;
import com.dalrovia.droidcontrol.config.KnxConnectionConfig;
import com.dalrovia.droidcontrol.config.KnxDataPoint;
import com.dalrovia.droidcontrol.config.Profile;
import com.dalrovia.droidcontrol.config.ProfileSettings;
import com.dalrovia.droidcontrol.config.editor.dialogs.EditKnxAddressDialog;
import com.dalrovia.droidcontrol.config.editor.dialogs.EditKnxConnectionConfigDialog;
import com.dalrovia.droidcontrol.config.editor.dialogs.EditReadWriteAddressPatternDialog;
import com.dalrovia.droidcontrol.config.editor.dialogs.SonosConnectionConfigDialog;
import com.dalrovia.droidcontrol.config.editor.i18n.Messages;
import com.dalrovia.droidcontrol.config.editor.parts.EditorTabContext;
import com.dalrovia.droidcontrol.config.editor.parts.ScriptedUser;
import com.dalrovia.droidcontrol.config.editor.parts.TestIcons;
import com.dalrovia.droidcontrol.config.editor.parts.TestWidgets;
import com.dalrovia.droidcontrol.config.editor.util.TempFileManager;
import com.dalrovia.droidcontrol.config.editor.wizards.AddressImportWizard;
import com.dalrovia.droidcontrol.config.parser.ConfigJsonWriter;
import com.dalrovia.droidcontrol.config.parser.ProfileParser;

/**
 * The connection and address jobs through the connections tab as the profile editor builds it;
 * the modal dialogs are answered by a scripted user running inside their event loops.
 */
class ProfileConnectionsEditorTest {

	/** A KNX connection with a used (a1) and an unused (a2) data point. */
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
			                 "writeAddress": "1/2/5"}],
			  "controls": [{"id": "b1", "type": "button", "label": {"en": "On"},
			                "releaseButtonSequence": [{"action": "write", "addressId": "a1", "expression": "1"}],
			                "pressButtonSequence": []}],
			  "pages": [], "rooms": [], "sections": []}}
			""";

	/**
	 * Keeps the meta and profile header of PROFILE but empties connections, addresses and
	 * controls. The pattern matches across lines because of (?s), and its greedy .* runs from the
	 * connections key to the pages key.
	 */
	private static final String EMPTY_PROFILE = PROFILE.replaceAll("(?s)\"connections\".*\"pages\"",
			"\"connections\": [], \"addresses\": [], \"controls\": [], \"pages\"");

	private Display display;
	private Shell shell;
	private Profile profile;
	private ProfileConnectionsEditor editor;
	/**
	 * Collects the dialog answers the bodies register and the failures raised inside dialogs; run
	 * reports those through user.check().
	 */
	private final ScriptedUser user = new ScriptedUser();

	@AfterEach
	void tearDown() {
		// The shell is still null when run failed before creating it.
		if (shell != null) {
			shell.dispose();
		}
	}

	/* ======= a new connection and its addresses ================================================ */

	@Test
	void createKnxConnectionWithTwoGroupAddresses() throws Throwable {
		// Creates a KNX connection, then adds two addresses through the address dialog, typing
		// into its first three text fields.
		run(EMPTY_PROFILE, () -> {
			user.when(EditKnxConnectionConfigDialog.class, d -> {
				type(d, 0, "House");
				type(d, 1, "localhost");
				press(d, IDialogConstants.OK_ID);
			});
			// The protocol combo starts on KNX; its "New" button is the first one of the tab.
			click(button(shell, Messages.Common_TableNew));
			KnxConnectionConfig knx = (KnxConnectionConfig) profile.getConnectionConfigs().iterator().next();
			assertEquals("House", knx.getName());

			// Field 1 of the address dialog is written out as writeAddress and field 2 as
			// readAddress, so Light gets write 1/1/1 and read 1/1/2. Blind is left with an empty
			// read field.
			for (String[] row : new String[][] { { "Light", "1/1/1", "1/1/2" }, { "Blind", "1/1/5", "" } }) {
				user.when(EditKnxAddressDialog.class, d -> {
					type(d, 0, row[0]);
					type(d, 1, row[1]);
					type(d, 2, row[2]);
					press(d, IDialogConstants.OK_ID);
				});
				// A new answer is registered before each click, so each row's handler sees that
				// row's values.
				click(editor.addAddressButton);
			}

			Map<String, JSONObject> written = writtenAddresses();
			assertEquals(2, profile.getAddresses().size());
			assertEquals("1/1/2", written.get("Light").getString("readAddress"));
			assertEquals("1/1/1", written.get("Light").getString("writeAddress"));
			assertEquals("1/1/5", written.get("Blind").getString("writeAddress"));
			assertEquals(knx.getId(), written.get("Blind").getString("connectionId"));
		});
	}

	/* ======= renaming a connection ============================================================= */

	@Test
	void renamingSonosConnectionRenamesItsAddresses() throws Throwable {
		// Adds a Sonos connection, which creates several addresses whose names start with the
		// connection name, then renames the connection to Hall.
		run(EMPTY_PROFILE, () -> {
			user.when(SonosConnectionConfigDialog.class, d -> {
				type(d, 0, "Kitchen");
				type(d, 1, "localhost");
				press(d, IDialogConstants.OK_ID);
			});
			editor.addConnection(Protocol.SONOS);
			List<String> before = names();
			assertTrue(before.size() > 1);
			// Every generated name starts with Kitchen followed by the fixed suffix checked here.
			assertTrue(before.stream().allMatch(n -> n.startsWith("Kitchen\u02f8 ")), before.toString());

			user.when(SonosConnectionConfigDialog.class, d -> {
				type(d, 0, "Hall");
				press(d, IDialogConstants.OK_ID);
			});
			click(editor.editConnectionButton);
			assertEquals("Hall", profile.getConnectionConfigs().iterator().next().getName());
			// After the rename, each address name has Kitchen replaced by Hall, and the sorted
			// lists match element for element.
			assertEquals(before.stream().map(n -> n.replace("Kitchen", "Hall")).toList(), names());
		});
	}

	/* ======= removing what is in use =========================================================== */

	@Test
	void addressesAndConnectionsInUseAreNotRemoved() throws Throwable {
		// Light is written to by button b1 and Dimmer by nothing, so only Dimmer may be removed.
		// The connection still holds Light after that, so removing it must be refused as well.
		run(PROFILE, () -> {
			Address light = find("Light");
			List<String> errors = new ArrayList<>();

			editor.addressesViewer.setSelection(new StructuredSelection(light));
			// The answer records the error dialog's title and closes it; another answer is
			// registered before the next refused removal.
			user.when(MessageDialog.class, d -> { errors.add(d.getShell().getText()); d.close(); });
			click(editor.removeAddressButton);
			assertTrue(profile.getAddresses().contains(light));

			editor.addressesViewer.setSelection(new StructuredSelection(find("Dimmer")));
			click(editor.removeAddressButton);
			// Removing the unused Dimmer shows no dialog and leaves Light as the only address.
			assertEquals(List.of("Light"), names());

			user.when(MessageDialog.class, d -> { errors.add(d.getShell().getText()); d.close(); });
			click(editor.removeConnectionButton);
			assertEquals(1, profile.getConnectionConfigs().size());
			// Two errors are expected, in order: first the address refusal, then the connection
			// refusal.
			assertEquals(List.of(Messages.ProfileConnectionsEditor_ErrorDeletingAddress,
					Messages.ProfileConnectionsEditor_ErrorDeletingConnection), errors);
		});
	}

	/* ======= importing addresses =============================================================== */

	@Test
	void importedCsvAndProjectAddressesAreJoinedIntoReadWritePairs() throws Throwable {
		// Four CSV group addresses form two status pairs; each status address is the plain one
		// plus one (1/1/1 and 1/1/2, 1/1/5 and 1/1/6).
		File csv = file("groups.csv", "\"Group name\";\"Address\"\n\"Lamp\";\"1/1/1\"\n\"Lamp status\";\"1/1/2\"\n"
				+ "\"Blind\";\"1/1/5\"\n\"Blind status\";\"1/1/6\"\n");
		// A project archive with a project.xml naming the address style and a 0.xml holding two
		// group addresses, Heating and Heating actual, with a numeric Address and a data point
		// type.
		File project = zip("house.knxproj",
				"P-0001/project.xml", "<KNX><Project Id=\"P-0001\"><ProjectInformation GroupAddressStyle=\"ThreeLevel\"/></Project></KNX>",
				"P-0001/0.xml", "<KNX><Project><Installations><Installation><GroupAddresses><GroupRanges><GroupRange>"
						+ "<GroupAddress Id=\"P-0001-0_GA-1\" Address=\"4097\" Name=\"Heating\" DatapointType=\"DPST-9-1\"/>"
						+ "<GroupAddress Id=\"P-0001-0_GA-2\" Address=\"4098\" Name=\"Heating actual\" DatapointType=\"DPST-9-1\"/>"
						+ "</GroupRange></GroupRanges></GroupAddresses></Installation></Installations></Project></KNX>");
		run(PROFILE, () -> {
			importAndJoin(csv, true);
			importAndJoin(project, false);
			// Two addresses already in PROFILE, two joined CSV pairs and one joined project pair
			// give five names. Each pair keeps the name without its status or actual suffix.
			assertEquals(List.of("Blind", "Dimmer", "Heating", "Lamp", "Light"), names());
			assertEquals("BOOLEAN w1/1/1 r1/1/2", pair("Lamp"));
			assertEquals("BOOLEAN w1/1/5 r1/1/6", pair("Blind"));
			// The project's data point type comes out as FLOAT_16. The two numeric addresses come
			// out as write 2/0/1 and read 2/0/2, one apart, so the +1 pattern joins them.
			assertEquals("FLOAT_16 w2/0/1 r2/0/2", pair("Heating"));
		});
	}

	@Test
	void invalidAndProtectedProjectsReportTheirOwnErrors() throws Throwable {
		// The first archive has no project in it, and the second holds only a nested zip, so each
		// import fails with its own error title.
		File invalid = zip("invalid.knxproj", "readme.txt", "no project");
		File locked = zip("locked.knxproj", "P-0001.zip", "encrypted");
		run(PROFILE, () -> {
			List<String> titles = new ArrayList<>();
			for (File project : List.of(invalid, locked)) {
				// The MessageDialog answer is registered inside the wizard handler because the
				// error dialog opens within the wizard's event loop.
				user.when(WizardDialog.class, d -> {
					user.when(MessageDialog.class, m -> { titles.add(m.getShell().getText()); m.close(); });
					((AddressImportWizard) d.getCurrentPage().getWizard()).importFile(project);
				});
				click(editor.importAddressesButton);
			}
			assertEquals(List.of(Messages.AddressTypeMappingPage_ErrorParsingFile,
					Messages.AddressTypeMappingPage_ErrorTitlePasswordProtected), titles);
			// Neither failed import changed the profile's two addresses.
			assertEquals(2, profile.getAddresses().size());
		});
	}

	/**
	 * Runs the import wizard of the selected KNX connection on the file as after the user chose it on
	 * the first page, imports every address (giving the CSV ones the type preselected on the page) and
	 * joins them with the address pattern "read = write + 1".
	 */
	private void importAndJoin(File file, boolean assignTypes) {
		// The whole wizard run happens in this handler, which executes inside the wizard's modal
		// loop once the import button opens it.
		user.when(WizardDialog.class, d -> {
			((AddressImportWizard) d.getCurrentPage().getWizard()).importFile(file);
			// After the file is loaded, the next page is the type mapping page, and its control
			// holds the table and buttons.
			d.showPage(d.getCurrentPage().getNextPage());
			Composite typePage = (Composite) d.getCurrentPage().getControl();
			// CSV rows carry no data type, so every row is selected and given the type the page
			// preselects; the project file brings its own types.
			if (assignTypes) {
				Table table = TestWidgets.find(typePage, Table.class).get(0);
				table.selectAll();
				table.notifyListeners(SWT.Selection, new Event());
				click(button(typePage, Messages.AddressTypeMappingPage_ButtonAssignType));
			}
			click(button(typePage, Messages.AddressTypeMappingPage_ButtonImportAll));
			press(d, IDialogConstants.NEXT_ID);
			// Registered before the merge click because that button opens the pattern dialog.
			// Write pattern #1/#2/#3 and read pattern #1/#2/#3+1 pair an address with the one
			// whose last part is one higher, e.g. write 1/1/1 with read 1/1/2.
			user.when(EditReadWriteAddressPatternDialog.class, p -> {
				type(p, 0, "#1/#2/#3");
				type(p, 1, "#1/#2/#3+1");
				press(p, IDialogConstants.OK_ID);
			});
			click(button((Composite) d.getCurrentPage().getControl(), Messages.AddressGroupingPage_ButtonMergeWithAddressPattern));
			press(d, IDialogConstants.FINISH_ID);
		});
		// Opens the wizard; this call returns only after the handler has pressed Finish.
		click(editor.importAddressesButton);
	}

	private String pair(String name) {
		// Throws NoSuchElementException through find when no address has this name.
		KnxDataPoint point = (KnxDataPoint) find(name);
		// Gives one comparable string, e.g. "BOOLEAN w1/1/1 r1/1/2", for type, write and read
		// address.
		return point.getDataType() + " w" + point.getWriteAddress() + " r" + point.getReadAddress();
	}

	private File file(String name, String content) throws Exception {
		// Each call uses its own temporary directory, so equal file names cannot collide.
		File file = new File(Files.createTempDirectory("import").toFile(), name);
		Files.writeString(file.toPath(), content);
		return file;
	}

	/** A zip file with the given entry names and contents. */
	private File zip(String name, String... entries) throws Exception {
		File file = new File(Files.createTempDirectory("import").toFile(), name);
		try (ZipOutputStream out = new ZipOutputStream(Files.newOutputStream(file.toPath()))) {
			for (int i = 0; i < entries.length; i += 2) {
				out.putNextEntry(new ZipEntry(entries[i]));
				out.write(entries[i + 1].getBytes(StandardCharsets.UTF_8));
			}
		}
		return file;
	}

	/* ======= infrastructure ==================================================================== */

	private interface UiBody {
		void run() throws Exception;
	}

	/** Opens the connections tab on the given profile the way the profile editor part does, then runs the body. */
	private void run(String json, UiBody body) throws Throwable {
		// Failures inside the realm runnable are kept in a one-element array and rethrown after it
		// returns.
		display = Display.getDefault();
		Throwable[] failure = new Throwable[1];
		Realm.runWithDefault(DisplayRealm.getRealm(display), () -> {
			try {
				profile = new ProfileParser(ProfileSettings.getLocaleProvider())
						.parse(new ByteArrayInputStream(json.getBytes(StandardCharsets.UTF_8)));
				TestIcons.fillCache(display, false);
				shell = new Shell(display);
				shell.setLayout(new FillLayout());
				IEclipseContext context = EditorTabContext.create(profile);
				// The tab gets its dirty flag from a ScriptedUser proxy instead of a real part.
				context.set(MDirtyable.class, ScriptedUser.proxy(MDirtyable.class, null));
				context.set(Shell.class, shell);
				context.set(TempFileManager.class, new TempFileManager(Files.createTempDirectory("connections").toFile()));
				editor = ContextInjectionFactory.make(ProfileConnectionsEditor.class, context);
				editor.createControl(shell);
				shell.open();
				// Activates the tab before the body runs, and dialog watching starts only after
				// the shell is open.
				editor.setActive(true);
				watchDialogs(shell);
				body.run();
			} catch (Throwable t) {
				failure[0] = t;
			}
		});
		// Dialog failures reported to user are checked before the body's own failure is rethrown,
		// even when the body failed.
		user.check();
		if (failure[0] != null) {
			throw failure[0];
		}
	}

	/** A dialog the script leaves open for ten seconds fails the test and is closed. */
	private void watchDialogs(Shell main) {
		// Keeps the time each dialog shell was first seen, keyed by shell.
		Map<Shell, Long> opened = new HashMap<>();
		// Polls every 500 ms and reschedules itself. It stops once the main shell is disposed, so
		// it ends with the test's tearDown.
		display.timerExec(500, new Runnable() {
			@Override
			public void run() {
				if (main.isDisposed()) {
					return;
				}
				for (Shell s : display.getShells()) {
					// A shell counts as a dialog when its data is a JFace Window. It fails the
					// test once it was first seen more than 10000 ms ago.
					if (s.getData() instanceof Window && opened.computeIfAbsent(s, k -> System.currentTimeMillis())
							< System.currentTimeMillis() - 10000) {
						user.fail(new AssertionError("dialog left open: " + s.getText()));
					}
				}
				display.timerExec(500, this);
			}
		});
	}

	private static void type(Window dialog, int index, String text) {
		// The index counts the dialog's Text widgets in the order TestWidgets.find returns them.
		TestWidgets.find(dialog.getShell(), Text.class).get(index).setText(text);
	}

	private static Button button(Composite parent, String text) {
		// Returns null when no button has this text, which click then reports through
		// assertNotNull.
		return TestWidgets.find(parent, Button.class).stream().filter(b -> text.equals(b.getText())).findFirst().orElse(null);
	}

	/** Clicks a button the way the user does: only an enabled one reacts. */
	private static void click(Button button) {
		assertNotNull(button);
		assertTrue(button.isEnabled(), () -> "disabled: " + button.getText());
		// Events are not pumped here; a dialog this opens runs its own loop, in which the scripted
		// answer executes.
		button.notifyListeners(SWT.Selection, new Event());
	}

	private Address find(String name) {
		return profile.getAddresses().stream().filter(a -> a.getName().equals(name)).findFirst().orElseThrow();
	}

	private List<String> names() {
		// Sorted by name, so the comparisons do not depend on the order the profile keeps.
		return profile.getAddresses().stream().map(Address::getName).sorted().toList();
	}

	/** The addresses of the profile as the registry writes them, by name. */
	private Map<String, JSONObject> writtenAddresses() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Fixed editor version and lastModified make the written JSON independent of the run.
		new ConfigJsonWriter().setEditorVersion("1.0.0").setLastModified(1700000000000L).write(profile, out);
		JSONArray addresses = new JSONObject(out.toString(StandardCharsets.UTF_8)).getJSONObject("profile")
				.getJSONArray("addresses");
		// Keyed by name in a TreeMap; a later address with the same name replaces the earlier one.
		Map<String, JSONObject> result = new TreeMap<>();
		for (int i = 0; i < addresses.length(); i++) {
			result.put(addresses.getJSONObject(i).getString("name"), addresses.getJSONObject(i));
		}
		return result;
	}
}
