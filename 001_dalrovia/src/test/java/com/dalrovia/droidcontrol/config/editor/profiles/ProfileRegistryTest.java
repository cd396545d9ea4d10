/*
 * Exercises ProfileRegistry's file jobs against a workbench context built by hand. context() fills
 * it with proxies that send every model-service find to editorStack, record parts in shown, and
 * capture the part-rendering handler in partEvents. registry() injects a registry from that
 * context, and startPlugin() gives ProfileEditorPlugin a bundle that reports version 1.0.0. Each
 * test starts a fresh registry and closes everything afterwards. Profiles come from newA3z, and
 * reload reads a file back through a separate registry. Native file dialogs are driven by
 * typeFileName, which posts keystrokes from a display timer.
 */
package com.dalrovia.droidcontrol.config.editor.profiles;

import static com.dalrovia.droidcontrol.config.editor.parts.ScriptedUser.press;
import static com.dalrovia.droidcontrol.config.editor.parts.ScriptedUser.proxy;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.eclipse.core.runtime.Plugin;
import org.eclipse.e4.core.contexts.ContextInjectionFactory;
import org.eclipse.e4.core.contexts.EclipseContextFactory;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.core.services.events.IEventBroker;
import org.eclipse.e4.ui.model.application.MApplication;
import org.eclipse.e4.ui.model.application.MApplicationFactory;
import org.eclipse.e4.ui.model.application.ui.basic.MBasicFactory;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.e4.ui.model.application.ui.basic.MPartStack;
import org.eclipse.e4.ui.services.IServiceConstants;
import org.eclipse.e4.ui.workbench.modeling.EModelService;
import org.eclipse.e4.ui.workbench.modeling.EPartService;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;
import org.junit.jupiter.api.io.TempDir;
import org.osgi.framework.Bundle;
import org.osgi.framework.Version;
import org.osgi.service.event.EventHandler;

import com.dalrovia.droidcontrol.config.Language;
import com.dalrovia.droidcontrol.config.LocalizedString;
import com.dalrovia.droidcontrol.config.Profile;
import com.dalrovia.droidcontrol.config.ProfileSettings;
import com.dalrovia.droidcontrol.config.Room;
import com.dalrovia.droidcontrol.config.RoomSymbol;
import com.dalrovia.droidcontrol.config.Section;
import com.dalrovia.droidcontrol.config.editor.ProfileEditorPlugin;
import com.dalrovia.droidcontrol.config.editor.i18n.Messages;
import com.dalrovia.droidcontrol.config.editor.parts.ScriptedUser;

/**
 * The profile file jobs as the registry runs them: open, close, save in place, save as, backup as,
 * and a damaged file. Dialogs are answered the way a user would, native file dialogs by typing.
 */
public class ProfileRegistryTest {

	/**
	 * One display and shell serve every test and registry. The shell is both the dialog parent and
	 * the context's active shell.
	 */
	public static final Display display = Display.getDefault();
	public static final Shell shell = new Shell(display);
	/** The parts the registry showed through the part service. */
	public static final List<MPart> shown = new ArrayList<>();
	/**
	 * Shared across tests, so its children pile up. Checks on it filter by profile rather than
	 * counting every child.
	 */
	public static final MPartStack editorStack = MBasicFactory.INSTANCE.createPartStack();
	/** What the last registry subscribed to part rendering events with. */
	static EventHandler partEvents;

	/**
	 * JUnit injects a fresh temporary folder for each test.
	 */
	@TempDir
	Path dir;
	ProfileRegistry registry;
	/**
	 * Scripted dialog answers are tied to the test lifecycle through the extension.
	 */
	@RegisterExtension
	final ScriptedUser user = new ScriptedUser();

	@BeforeEach
	void setUp() throws Exception {
		// The plugin must be set up before any save, since the writer stamps the bundle version.
		startPlugin();
		registry = registry();
	}

	@AfterEach
	void closeAll() {
		// Closes every profile the test opened, so no registered profile or working copy carries
		// into the next test.
		registry.closeAll();
	}

	@Test
	void openedFileShowsTheSavedModelAndIsNotLoadedTwice() throws Exception {
		File file = newA3z(registry, dir, "Home");
		ProfileInfo info = ProfileInfo.fromFile(file);

		// The first load of a file succeeds and registers its model.
		assertTrue(registry.loadProfile(shell, info));
		registry.openPart(info);
		Profile profile = registry.getProfileModel(info);
		assertEquals("Home", profile.getLabel().getText());
		assertEquals("Living", profile.getSections().get(0).getRooms().get(0).getLabel().getText());
		assertEquals(profile.getSections().get(0).getRooms().get(0), profile.getDefaultRoom());
		// an open file is not loaded again
		assertFalse(registry.loadProfile(shell, ProfileInfo.fromFile(file)));
		assertEquals(profile, registry.getProfileModel(info));
		// Only parts whose contributor URI maps back to this profile are counted. Exactly one
		// means openPart placed a single editor in the stack.
		assertEquals(1, editorStack.getChildren().stream().filter(p -> info.equals(registry.findProfileByUri(p.getContributorURI()))).count());
	}

	@Test
	void closingTheEditorForgetsTheProfileAndItsWorkingCopy() throws Exception {
		ProfileInfo info = ProfileInfo.fromFile(newA3z(registry, dir, "Home"));
		registry.loadProfile(shell, info);
		registry.openPart(info);
		// openPart showed its part through the part-service proxy, so it is the newest entry in
		// shown.
		MPart part = shown.get(shown.size() - 1);
		// The working-copy folder is captured now, because the registry forgets it on close.
		File workingCopy = registry.getProfileDirectory(info).getRootDirectory();

		// Simulates the workbench setting the part's toBeRendered flag to false, which is how
		// closing the editor reaches the registry. The handler is the one captured by the
		// event-broker proxy.
		partEvents.handleEvent(new org.osgi.service.event.Event("org/eclipse/e4/ui/model/ui/UIElement/toBeRendered/SET",
				Map.of("ChangedElement", part, "NewValue", false)));
		// Both conditions must be false: the profile is unloaded and its working copy is deleted
		// from disk.
		assertFalse(registry.isLoaded(info) || workingCopy.exists());
		assertNull(registry.findProfileByUri(part.getContributorURI()));
		// Once the profile is forgotten, the same file loads again instead of counting as already
		// open.
		assertTrue(registry.loadProfile(shell, info));
	}

	@Test
	void savingInPlaceWritesTheEditAndRaisesTheRevision() throws Exception {
		ProfileInfo info = ProfileInfo.fromFile(newA3z(registry, dir, "Home"));
		registry.loadProfile(shell, info);
		Profile profile = registry.getProfileModel(info);
		// The revision is read before the save so the increment can be checked.
		int revision = profile.getMetaInfo().getRevision();
		profile.setLabel(new LocalizedString(Language.ENGLISH, "Villa"));
		registry.getProfileDirectory(info).createTempFile(); // an undo copy, which stays out of the file

		// Writes the edited label back into the original a3z file.
		assertTrue(registry.saveInPlace(shell, info));
		try (ZipFile zip = new ZipFile(info.getFile())) {
			// Apart from resources under res/, the archive holds only profile.a3p, so the
			// temporary undo copy was not packed.
			assertEquals(List.of("profile.a3p"), zip.stream().map(ZipEntry::getName).filter(name -> !name.startsWith("res/")).toList());
		}
		Profile saved = reload(info.getFile());
		assertEquals("Villa", saved.getLabel().getText());
		// One save raises the revision by exactly one and keeps the id.
		assertEquals(revision + 1, saved.getMetaInfo().getRevision());
		assertEquals(profile.getId(), saved.getId());
	}

	@Test
	void saveAsLinksTheEditorToANewProfileWithANewId() throws Exception {
		File file = newA3z(registry, dir, "Home");
		ProfileInfo info = ProfileInfo.fromFile(file);
		registry.loadProfile(shell, info);
		Profile profile = registry.getProfileModel(info);
		String id = profile.getId();
		File copy = dir.resolve("Copy.a3z").toFile();

		// Any window that appears is answered with the Save As button. Both this answer and the
		// typed file name must be armed before the blocking save call.
		user.when(Window.class, d -> press(d, Messages.ProfileRegistry_ButtonSaveAs));
		typeFileName(copy);
		assertTrue(registry.saveProfile(shell, info, true));
		// Paths are compared canonically, so two spellings of the same file match. The info now
		// follows the copy.
		assertEquals(copy.getCanonicalPath(), info.getFile().getCanonicalPath());
		assertEquals(profile, registry.getProfileModel(info));
		// The in-memory model took a new id. The copy carries that id with revision 1, while the
		// original file keeps the old id.
		assertNotEquals(id, profile.getId());
		assertEquals(profile.getId(), reload(copy).getId());
		assertEquals(1, reload(copy).getMetaInfo().getRevision());
		assertEquals(id, reload(file).getId());
	}

	@Test
	void backupUnderAChosenNameKeepsIdAndEditor() throws Exception {
		File file = newA3z(registry, dir, "Home");
		ProfileInfo info = ProfileInfo.fromFile(file);
		registry.loadProfile(shell, info);
		File copy = dir.resolve("Elsewhere.a3z").toFile();

		typeFileName(copy);
		// Backup as writes the copy with the same id and leaves the info pointing at the original
		// file.
		assertTrue(registry.saveAs(shell, info));
		assertEquals(registry.getProfileModel(info).getId(), reload(copy).getId());
		assertEquals(file, info.getFile());
	}

	@Test
	void damagedFileGivesAnErrorAndOpensNothing() throws Exception {
		// Two kinds of damage: a file that is not a zip at all, and a zip whose profile.a3p holds
		// truncated JSON.
		File notAZip = dir.resolve("Broken.a3z").toFile();
		Files.writeString(notAZip.toPath(), "not a profile");
		File badJson = dir.resolve("BadJson.a3z").toFile();
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(badJson))) {
			zip.putNextEntry(new ZipEntry("profile.a3p"));
			zip.write("{\"meta\": ".getBytes());
		}
		for (File file : new File[] { notAZip, badJson }) {
			ProfileInfo info = ProfileInfo.fromFile(file);
			// A fresh answer is registered on each pass: any window gets OK, and the returned list
			// collects the titles shown.
			List<String> title = user.when(Window.class, d -> press(d, IDialogConstants.OK_LABEL));
			assertFalse(registry.loadProfile(shell, info));
			// Each damaged file produces exactly one error dialog.
			assertEquals(List.of(Messages.Profiles_TitleErrorLoading), title);
			assertFalse(registry.isLoaded(info));
			assertNull(registry.getProfileModel(info));
		}
	}

	@Test
	void unpackedProfileRepairedOnOpeningStaysAJsonFile() throws Exception {
		// An unpacked profile: a folder holding just the profile.a3p taken out of a freshly
		// written a3z.
		File folder = Files.createDirectory(dir.resolve("unpacked")).toFile();
		File a3p = new File(folder, "profile.a3p");
		try (ZipFile zip = new ZipFile(newA3z(registry, dir, "Home"))) {
			Files.copy(zip.getInputStream(zip.getEntry("profile.a3p")), a3p.toPath());
		}
		// A resource file the profile does not refer to, placed where the registry looks for
		// resources.
		File unused = new File(folder, "res/control-gone-icon/icon.png");
		unused.getParentFile().mkdirs();
		Files.writeString(unused.toPath(), "png");

		// Any dialog is answered OK. The empty result checked next means no error was shown during
		// the load.
		List<String> errors = user.answerEach(Window.class, d -> press(d, IDialogConstants.OK_LABEL),
				() -> assertTrue(registry.loadProfile(shell, ProfileInfo.fromFile(a3p))));
		assertEquals(List.of(), errors);
		// The first byte is still the JSON object's opening brace, so the repaired profile was
		// written back as JSON, not packed into a zip.
		assertEquals('{', Files.readAllBytes(a3p.toPath())[0]);
		// The repair on opening deleted the unreferenced resource.
		assertFalse(unused.exists());
	}

	/**
	 * Uses its own registry so that reading a file back does not touch the test's registry. The
	 * returned model is kept after closeAll. Building that registry makes it subscribe again,
	 * which replaces partEvents.
	 */
	public static Profile reload(File file) {
		ProfileRegistry registry = registry();
		ProfileInfo info = ProfileInfo.fromFile(file);
		assertTrue(registry.loadProfile(shell, info));
		Profile profile = registry.getProfileModel(info);
		registry.closeAll();
		return profile;
	}

	/** Types the path into the native file dialog that opens next, until the file is written (or its test is over). */
	public static void typeFileName(File target) {
		// Tries start 1 s after arming and repeat every 2 s. Runs at 1, 3, 5 and 7 s type the
		// path; the run at 9 s (tries = 5) presses Escape instead. It stops early once the file
		// exists or the test's folder is gone.
		display.timerExec(1000, new Runnable() {
			int tries;

			@Override
			public void run() {
				// The file was written or the test's folder was removed, so no dialog is waiting
				// and nothing more is scheduled.
				if (target.exists() || !target.getParentFile().exists()) {
					return;
				}
				if (++tries > 4) {
					key(SWT.ESC, true); // never reached the dialog: cancel it rather than hang
					key(SWT.ESC, false);
					return;
				}
				// Ctrl+A selects whatever name the dialog proposes, so the typed path replaces it.
				// The trailing carriage return confirms the dialog.
				key(SWT.CTRL, true);
				key('a', true);
				key('a', false);
				key(SWT.CTRL, false);
				for (char c : (target.getAbsolutePath() + "\r").toCharArray()) {
					key(c, true);
					key(c, false);
				}
				display.timerExec(2000, this);
			}
		});
	}

	/**
	 * Only Ctrl, Escape and carriage return get a key code, with '\r' sent as SWT.CR. Every other
	 * key carries only its character, and Ctrl has none. display.post puts the event into the
	 * system's input queue.
	 */
	private static void key(int key, boolean down) {
		Event event = new Event();
		event.type = down ? SWT.KeyDown : SWT.KeyUp;
		if (key == SWT.CTRL || key == SWT.ESC || key == '\r') {
			event.keyCode = key == '\r' ? SWT.CR : key;
		}
		event.character = key == SWT.CTRL ? 0 : (char) key;
		display.post(event);
	}

	/** Creates a profile as the New Profile dialog does and writes it to dir/name.a3z. */
	public static File newA3z(ProfileRegistry registry, Path dir, String name) throws Exception {
		// A minimal valid profile: one section holding one room, which is also the default room.
		Profile profile = new Profile(Profile.generateId(), new LocalizedString(Language.ENGLISH, name),
				ProfileSettings.getLocaleProvider());
		Section section = new Section("sc1", new LocalizedString(Language.ENGLISH, "Ground floor"));
		Room room = new Room("rm1", new LocalizedString(Language.ENGLISH, "Living"), RoomSymbol.DEFAULT, null);
		section.getRooms().add(room);
		profile.getSections().add(section);
		profile.setDefaultRoom(room);
		ProfileInfo info = ProfileInfo.forNewProfile(profile);
		// The in-memory profile is registered without a file, so saveToTempFile can write it. It
		// stays registered until closeAll.
		registry.registerProfile(info, profile, null);
		File file = dir.resolve(name + ".a3z").toFile();
		// The temporary a3z is moved to dir/name.a3z, which fails if that name already exists.
		Files.move(registry.saveToTempFile(shell, info).toPath(), file.toPath());
		return file;
	}

	/** A registry injected as the workbench injects it, with the editor part stack to open parts in. */
	public static ProfileRegistry registry() {
		ProfileRegistry registry = new ProfileRegistry();
		// Field and method injection from the hand-built context, as the workbench would perform
		// it.
		ContextInjectionFactory.inject(registry, context());
		return registry;
	}

	/** The services the registry and the handlers take from the workbench context. */
	public static IEclipseContext context() {
		IEclipseContext context = EclipseContextFactory.create();
		MApplication application = MApplicationFactory.INSTANCE.createApplication();
		context.set(MApplication.class, application);
		// Every find call returns editorStack, whatever is being looked for. All other
		// model-service methods return null.
		context.set(EModelService.class, proxy(EModelService.class, (p, m, a) -> "find".equals(m.getName()) ? editorStack : null));
		// showPart records the part and returns it. Every other part-service call returns null.
		context.set(EPartService.class, proxy(EPartService.class, (p, m, a) -> {
			if ("showPart".equals(m.getName())) {
				shown.add((MPart) a[0]);
				return a[0];
			}
			return null;
		}));
		// The handler is taken from a subscribe call's last argument. Every broker method answers
		// TRUE.
		context.set(IEventBroker.class, proxy(IEventBroker.class, (p, m, a) -> {
			if ("subscribe".equals(m.getName())) {
				partEvents = (EventHandler) a[a.length - 1];
			}
			return Boolean.TRUE;
		}));
		context.set(IServiceConstants.ACTIVE_SHELL, shell);
		return context;
	}

	/** The bundle version that the profile writer stamps, as the framework provides it on start. */
	public static void startPlugin() throws Exception {
		ProfileEditorPlugin plugin = new ProfileEditorPlugin();
		// The private bundle field of Plugin is set by reflection because no framework starts the
		// plugin. The proxy bundle answers only getVersion, with 1.0.0, and null for everything
		// else.
		Field bundle = Plugin.class.getDeclaredField("bundle");
		bundle.setAccessible(true);
		bundle.set(plugin, proxy(Bundle.class, (p, m, a) -> "getVersion".equals(m.getName()) ? new Version(1, 0, 0) : null));
		// The plugin's static instance field is set so that code reading it finds this plugin.
		Field instance = ProfileEditorPlugin.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, plugin);
	}
}
