package com.dalrovia.droidcontrol.config.editor.parts.profilestruct;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Map;
import java.util.stream.Stream;

import org.eclipse.core.databinding.observable.Realm;
import org.eclipse.e4.core.contexts.ContextInjectionFactory;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.ui.model.application.ui.MDirtyable;
import org.eclipse.e4.ui.model.application.ui.basic.MBasicFactory;
import org.eclipse.jface.databinding.swt.DisplayRealm;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.json.JSONObject;

import com.dalrovia.droidcontrol.config.Profile;
import com.dalrovia.droidcontrol.config.ProfileSettings;
import com.dalrovia.droidcontrol.config.editor.history.History;
import com.dalrovia.droidcontrol.config.editor.parts.EditorTabContext;
import com.dalrovia.droidcontrol.config.editor.parts.ScriptedUser;
import com.dalrovia.droidcontrol.config.editor.parts.SelectionSource;
import com.dalrovia.droidcontrol.config.editor.parts.TestIcons;
import com.dalrovia.droidcontrol.config.editor.parts.TestWidgets;
import com.dalrovia.droidcontrol.config.editor.parts.profiletab.ProfileStructureEditor;
import com.dalrovia.droidcontrol.config.editor.util.TempFileManager;
import com.dalrovia.droidcontrol.config.parser.ConfigJsonWriter;
import com.dalrovia.droidcontrol.config.parser.ProfileParser;

/**
 * Builds the Structure tab the way ProfileEditorPart builds its tabs, on a profile the tests write
 * (one section, the room Kitchen with a 4 x 7 page for a landscape 16:9 handset holding the button
 * "On" at row 1, column 2, and the unplaced button "Off"), or on a given one, and drives its
 * dialogs. Hint notifications show only where a test activates the tab.
 */
public final class StructureTabFixture {

	/**
	 * The fixture's own profile is parsed anew on every run, so one test's edits never reach the
	 * next.
	 */
	private static final String PROFILE = """
			{"meta": {"version": 9, "revision": 1},
			 "profile": {"id": "p1", "defaultLanguage": "en", "label": {"en": "Home"},
			  "navigationMode": "TILES", "defaultTheme": "POLISHED",
			  "layoutConfigurations": [{"displaySize": "HANDSET_16_9", "orientation": "LANDSCAPE"}],
			  "connections": [], "addresses": [],
			  "controls": [{"id": "b1", "type": "button", "label": {"en": "On"}, "releaseButtonSequence": [], "pressButtonSequence": []},
			               {"id": "b2", "type": "button", "label": {"en": "Off"}, "releaseButtonSequence": [], "pressButtonSequence": []}],
			  "pages": [{"id": "pg1", "name": "Main", "component": {"type": "grid", "params": {"rows": 4, "columns": 7},
			             "components": [{"extent": {"row": 1, "col": 2}, "component": {"type": "control", "controlId": "b1"}}]}}],
			  "rooms": [{"id": "r1", "label": {"en": "Kitchen"}, "symbol": "KITCHEN",
			             "layouts": [{"compatibility": {"displaySize": "HANDSET_16_9", "orientation": "LANDSCAPE"}, "pageIds": ["pg1"]}]}],
			  "sections": [{"id": "s1", "label": {"en": "Ground floor"}, "roomIds": ["r1"]}]}}
			""";

	/** The body of a test, run with the tab built. */
	public interface Body {
		void run(StructureTabFixture fx) throws Exception;
	}

	public final Display display;
	public final Shell shell;
	public final IEclipseContext context;
	public final Profile profile;
	public final History history;
	public final ProfileStructureEditor editor;
	/** Answers the tab's dialogs; what fails there fails the test. */
	public final ScriptedUser user = new ScriptedUser();
	private final Path directory;

	/**
	 * Builds the tab in the display realm, runs the body and disposes the tab.
	 */
	public static void run(Body body) throws Exception {
		run(null, body);
	}

	/** The same on the given profile instead of the fixture's own. */
	public static void run(Profile given, Body body) throws Exception {
		Display display = Display.getDefault();
		// The realm runnable cannot throw checked exceptions, so whatever the constructor or the
		// body throws is kept here and rethrown once the realm is left.
		Throwable[] failure = new Throwable[1];
		Realm.runWithDefault(DisplayRealm.getRealm(display), () -> {
			StructureTabFixture fx = null;
			try {
				fx = new StructureTabFixture(display, given);
				body.run(fx);
				// Checked after the body, so a script that failed inside a dialog also fails the
				// test.
				fx.user.check();
			} catch (Throwable t) {
				failure[0] = t;
			} finally {
				// fx stays null when the constructor threw; then there is no shell to dispose.
				if (fx != null) {
					fx.shell.dispose();
					try (Stream<Path> files = Files.walk(fx.directory)) {
						// Files.walk lists a directory before its contents, so reverse order
						// deletes files before their folders; a failed delete is ignored.
						files.sorted(java.util.Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
					} catch (java.io.IOException e) {
						// left for the system to clean
					}
				}
			}
		});
		// Errors such as assertion failures keep their own type; anything else came from the
		// constructor or body, which declare only Exception.
		if (failure[0] instanceof Error)
			throw (Error) failure[0];
		if (failure[0] != null)
			throw (Exception) failure[0];
	}

	private StructureTabFixture(Display display, Profile given) throws Exception {
		this.display = display;
		// Images reads the icons from the bundle; outside OSGi its cache is filled from the class path,
		// again for the images an earlier test's IconChooser disposed.
		TestIcons.fillCache(display, true);
		// A given profile is used as it is and is not copied.
		profile = given != null ? given : new ProfileParser(ProfileSettings.getLocaleProvider())
				.parse(new ByteArrayInputStream(PROFILE.getBytes(StandardCharsets.UTF_8)));
		shell = new Shell(display);
		shell.setLayout(new FillLayout());
		context = EditorTabContext.create(profile);
		context.set(Shell.class, shell);
		// Set under both the class key and the name "activeShell", so the test shell is found by
		// either lookup.
		context.set("activeShell", shell);
		// A fresh model part stands in as the dirty flag.
		context.set(MDirtyable.class, MBasicFactory.INSTANCE.createPart());
		// The entries ProfileEditorPart.postConstruct puts in the part context
		history = context.get(History.class);
		directory = Files.createTempDirectory("structure");
		context.set(TempFileManager.class, new TempFileManager(directory.toFile()));
		// Navigation and accept requests from the tab go nowhere here.
		context.set(SelectionSource.class, new SelectionSource() {
			@Override
			public void navigateTo(ISelection selection) {
			}

			@Override
			public void accept(Object element) {
			}
		});
		editor = ContextInjectionFactory.make(ProfileStructureEditor.class, context);
		editor.createControl(shell);
		shell.setSize(1200, 900);
		shell.open();
		// Lets the opened shell lay out and handle its pending events before the body runs.
		pump();
	}

	public void pump() {
		// readAndDispatch returns false once the queue is empty; the loop never sleeps, so it does
		// not wait for later events.
		while (display.readAndDispatch()) {
			// run pending events
		}
	}

	/** Selects the element in the structure tree and returns its details editor. */
	public <T> T show(Object element, Class<T> detailsType) throws Exception {
		editor.accept(element);
		pump();
		// Reads the private map detailsEditors, so renaming that field breaks this method. It
		// returns the first editor of the type, or null if none has been created yet.
		Field field = ProfileStructureEditor.class.getDeclaredField("detailsEditors");
		field.setAccessible(true);
		for (Object details : ((Map<?, ?>) field.get(editor)).values())
			if (detailsType.isInstance(details))
				return detailsType.cast(details);
		return null;
	}

	/** The details editor shown right of the tree. */
	public Composite details() throws Exception {
		Field field = ProfileStructureEditor.class.getDeclaredField("detailsHolder");
		field.setAccessible(true);
		// The top control of the holder's StackLayout; null while no details editor is shown.
		return (Composite) ((StackLayout) ((Composite) field.get(editor)).getLayout()).topControl;
	}

	/** The first button of the shown details editor with this text. */
	public Button button(String text) throws Exception {
		for (Button button : TestWidgets.find(details(), Button.class))
			if (text.equals(button.getText()))
				return button;
		throw new AssertionError("no button " + text);
	}

	public void click(Button button) {
		// notifyListeners does not toggle a check box, so the state is flipped first, as a real
		// click would do.
		if ((button.getStyle() & SWT.CHECK) != 0)
			button.setSelection(!button.getSelection());
		button.notifyListeners(SWT.Selection, new Event());
		pump();
	}

	public void choose(Combo combo, String item) {
		// An item that is not in the list gives index -1, which select ignores; the listeners are
		// notified anyway.
		combo.select(Arrays.asList(combo.getItems()).indexOf(item));
		combo.notifyListeners(SWT.Selection, new Event());
		pump();
	}

	/** Types the text into the first field of the dialog and presses OK. */
	public static void typeAndOk(Window dialog, String text) {
		// Read-only fields are skipped; only the first editable field is filled.
		for (Text field : TestWidgets.find(dialog.getShell(), Text.class))
			if ((field.getStyle() & SWT.READ_ONLY) == 0) {
				field.setText(text);
				break;
			}
		ScriptedUser.press(dialog, IDialogConstants.OK_ID);
	}

	/** The "profile" object of the JSON the profile is written as. */
	public JSONObject json() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		new ConfigJsonWriter().write(profile, out);
		// Only the "profile" object is returned; "meta" is dropped.
		return new JSONObject(out.toString(StandardCharsets.UTF_8)).getJSONObject("profile");
	}
}
