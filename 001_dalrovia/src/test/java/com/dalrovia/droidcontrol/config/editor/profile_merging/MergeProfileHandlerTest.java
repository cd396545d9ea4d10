/*
 * Checks File > Merge Profile from below the editor part. Two .a3z archives are built from a JSON
 * template, and the base is loaded into a `ProfileRegistry`. The handler gets the state its
 * execute would set, partly through reflection. The incoming file is extracted and parsed as the
 * handler does it, and `ProfileMerger` is expected to throw a clash. The resolver task is then run
 * through `runQueuedTasks`, which catches the tasks the merge posts for the UI thread, while a
 * `ScriptedUser` presses each dialog's default button. The tests end by checking the merged model
 * and the copied resource folders.
 */
package com.dalrovia.droidcontrol.config.editor.profile_merging;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dalrovia.droidcontrol.config.Address;
import com.dalrovia.droidcontrol.config.Language;
import com.dalrovia.droidcontrol.config.Profile;
import com.dalrovia.droidcontrol.config.ProfileSettings;
import com.dalrovia.droidcontrol.config.Room;
import com.dalrovia.droidcontrol.config.Section;
import com.dalrovia.droidcontrol.config.editor.i18n.Messages;
import com.dalrovia.droidcontrol.config.editor.parts.ScriptedUser;
import com.dalrovia.droidcontrol.config.editor.parts.TestWidgets;
import com.dalrovia.droidcontrol.config.editor.profiles.ProfileInfo;
import com.dalrovia.droidcontrol.config.editor.profiles.ProfileRegistry;
import com.dalrovia.droidcontrol.config.parser.ProfileParser;

import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

import net.lingala.zip4j.ZipFile;

import org.eclipse.core.databinding.observable.Realm;
import org.eclipse.jface.databinding.swt.DisplayRealm;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Synchronizer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * File > Merge Profile... merges another .a3z into the profile of the active editor. The editor part
 * and the autosave before the merge need the running bundle, so the test starts below them: it extracts and
 * parses the chosen file as the handler does and runs the tasks the merge queues for the UI thread,
 * answering each resolver dialog with OK (rename this one).
 */
class MergeProfileHandlerTest {

	/**
	 * English labels and an address named "Light", so two profiles built this way clash on the
	 * address name.
	 */
	static String profile(String id, String host, String addr, String room, String roomLabel, String section) {
		return profile(id, "en", host, addr, "Light", room, roomLabel, section);
	}

	static String profile(String id, String lang, String host, String addr, String addrName, String room,
			String roomLabel, String section) {
		// One connection c<id> to host:3671, one boolean address, one room in one section, and no
		// controls or pages; every label is in `lang`.
		return "{\"meta\": {\"version\": 9, \"lastModified\": 1700000000000, \"revision\": 1},"
				+ "\"profile\": {\"id\": \"" + id + "\", \"defaultLanguage\": \"" + lang + "\", \"label\": {\"" + lang + "\": \"" + id + "\"},"
				+ "\"navigationMode\": \"TILES\", \"defaultTheme\": \"POLISHED\","
				+ "\"layoutConfigurations\": [{\"displaySize\": \"HANDSET_16_9\", \"orientation\": \"PORTRAIT\"}],"
				+ "\"connections\": [{\"id\": \"c" + id + "\", \"name\": \"Gateway\", \"protocol\": \"KNX\","
				+ " \"addresses\": [{\"address\": \"" + host + "\", \"port\": 3671}]}],"
				+ "\"addresses\": [{\"id\": \"" + addr + "\", \"name\": \"" + addrName + "\", \"connectionId\": \"c" + id + "\","
				+ " \"type\": \"BOOLEAN\", \"writeAddress\": \"1/2/3\"}],"
				+ "\"controls\": [], \"pages\": [],"
				+ "\"rooms\": [{\"id\": \"" + room + "\", \"label\": {\"" + lang + "\": \"" + roomLabel + "\"}, \"symbol\": \"KITCHEN\", \"layouts\": []}],"
				+ "\"sections\": [{\"id\": \"" + section + "\", \"label\": {\"" + lang + "\": \"" + section + "\"}, \"roomIds\": [\"" + room + "\"]}]}}";
	}

	/** Writes an .a3z holding profile.a3p and res/<resource>/icon.png for each resource given. */
	static File a3z(Path dir, String name, String json, String... resources) throws Exception {
		// The files are written under dir/name and zipped into dir/name.a3z, with profile.a3p at
		// the archive root.
		Path content = Files.createDirectories(dir.resolve(name));
		Files.writeString(content.resolve("profile.a3p"), json);
		File file = dir.resolve(name + ".a3z").toFile();
		try (ZipFile zip = new ZipFile(file)) {
			zip.addFile(content.resolve("profile.a3p").toFile());
			for (String resource : resources) {
				Path res = Files.createDirectories(content.resolve("res").resolve(resource));
				// Each resource gets a three-byte icon.png; the merge only copies the file, so its
				// content is never read.
				Files.write(res.resolve("icon.png"), new byte[] { 1, 2, 3 });
			}
			// The res folder is added only when a resource exists.
			if (resources.length > 0) {
				zip.addFolder(content.resolve("res").toFile());
			}
		}
		return file;
	}

	@Test
	void mergeRenamesClashingAddressAndRoomIdAndCopiesResources(@TempDir Path dir) throws Throwable {
		// The incoming profile has the same address name "Light" and the same room id r1, so the
		// merge needs a name clash resolver and a room id clash resolver.
		File base = a3z(dir, "base", profile("p1", "knx.local", "a1", "r1", "Kitchen", "s1"));
		// Same address name and same room id as the open profile; its resource is named after the room id,
		// another one after an id that starts with it.
		File other = a3z(dir, "other", profile("p2", "knx2.local", "a2", "r1", "Garage", "s2"), "room-r1-image",
				"room-r12-image");
		inUiThread(shell -> {
			ProfileRegistry registry = new ProfileRegistry();
			ProfileInfo info = ProfileInfo.fromFile(base);
			assertTrue(registry.loadProfile(shell, info));
			MergeProfileHandler handler = handlerFor(shell, registry, info);

			Profile incoming = new ProfileParser(ProfileSettings.getLocaleProvider())
					.parse(new FileInputStream(handler.extractProfile(other)));
			// The merger is expected to refuse the incoming profile and report the address clash.
			AddressClashException clash = assertThrows(AddressClashException.class,
					() -> new ProfileMerger(handler.profileConfig).merge(incoming));
			List<Runnable> queued = new ArrayList<>();
			// Records the title of each dialog in order while the queued tasks run.
			List<String> answered = new ScriptedUser().answerEach(Window.class, ScriptedUser::pressDefault,
					() -> queued.addAll(runQueuedTasks(shell.getDisplay(), new AddressClashTask(handler, incoming, clash))));

			assertEquals(List.of(Messages.NameClashResolver_Title,
					String.format(Messages.IdClashResolver_TitleFormatString, Messages.IdClashResolver_Room)), answered);
			// The chain ends by queuing the success task, which `runQueuedTasks` does not run.
			assertEquals(MergeSuccessTask.class, queued.get(queued.size() - 1).getClass());
			List<String> rooms = new ArrayList<>();
			for (Section section : registry.getProfileModel(info).getSections()) {
				for (Room room : section.getRooms()) {
					rooms.add(room.getId() + "=" + room.getLabel().getDefaultText());
				}
			}
			// The clashing room is renamed r1 to r11, and the base section comes first.
			assertEquals(List.of("r1=Kitchen", "r11=Garage"), rooms);
			TreeSet<String> names = new TreeSet<>();
			for (Address address : registry.getProfileModel(info).getAddresses()) {
				names.add(address.getId() + "=" + address.getName());
			}
			// The sorted set gives a stable order for the comparison.
			assertEquals("[a1=Light, a2=Light (1)]", names.toString());
			File res = new File(registry.getProfileDirectory(info).getRootDirectory(), "res");
			// room-r1-image follows the room to r11, while room-r12-image, whose id only starts
			// with r1, keeps its name.
			assertTrue(new File(res, "room-r11-image/icon.png").isFile());
			assertTrue(new File(res, "room-r12-image/icon.png").isFile());
		});
	}

	@Test
	void duplicateConnectionAndLabelWithoutDefaultLanguage(@TempDir Path dir) throws Throwable {
		File base = a3z(dir, "base", profile("p1", "knx.local", "a1", "r1", "Kitchen", "s1"));
		// The same gateway under another id, and labels only in German.
		File other = a3z(dir, "other", profile("p2", "de", "knx.local", "a2", "Switch", "r2", "Garage", "s2"));
		inUiThread(shell -> {
			ProfileRegistry registry = new ProfileRegistry();
			ProfileInfo info = ProfileInfo.fromFile(base);
			assertTrue(registry.loadProfile(shell, info));
			MergeProfileHandler handler = handlerFor(shell, registry, info);
			Profile incoming = new ProfileParser(ProfileSettings.getLocaleProvider())
					.parse(new FileInputStream(handler.extractProfile(other)));
			DuplicateConnectionException clash = assertThrows(DuplicateConnectionException.class,
					() -> new ProfileMerger(handler.profileConfig).merge(incoming));
			// Take the existing connection for this one; give all labels the German text ("for all" ticked).
			String languageTitle = String.format(Messages.MissingDefaultLanguageResolver_TitleFormatString, "English");
			// Only the language dialog gets its "for all" box ticked; every dialog then gets its
			// default button.
			List<String> answered = new ScriptedUser().answerEach(Window.class, d -> {
				if (d.getShell().getText().equals(languageTitle)) {
					tick(d);
				}
				ScriptedUser.pressDefault(d);
			}, () -> runQueuedTasks(shell.getDisplay(), new SectionMergeTask(handler, incoming, clash)));

			assertEquals(List.of(String.format(Messages.ConnectionClashResolver_TitleFormatString, "Gateway"), languageTitle),
					answered);
			Profile merged = registry.getProfileModel(info);
			// The duplicate connection is dropped, and both addresses point to the remaining one.
			assertEquals(1, merged.getConnectionConfigs().size());
			assertSame(merged.getAddress("a1").getConnectionConfig(), merged.getAddress("a2").getConnectionConfig());
			// The German text now also stands as the English text of the room and of the section.
			assertEquals("Garage", merged.getSections().get(1).getRooms().get(0).getLabel().getTextFor(Language.ENGLISH));
			assertEquals("s2", merged.getSections().get(1).getLabel().getTextFor(Language.ENGLISH));
		});
	}

	interface UiBody {
		void run(Shell shell) throws Exception;
	}

	/** Runs the body with a shell, in the display's realm as the workbench does. */
	static void inUiThread(UiBody body) throws Throwable {
		// The shell is made outside the realm and disposed after it, whether the body failed or
		// not.
		Throwable[] failure = new Throwable[1];
		Display display = Display.getDefault();
		Shell shell = new Shell(display);
		Realm.runWithDefault(DisplayRealm.getRealm(display), () -> {
			try {
				body.run(shell);
			} catch (Throwable t) {
				failure[0] = t;
			}
		});
		shell.dispose();
		if (failure[0] != null) {
			throw failure[0];
		}
	}

	/** The state execute sets before its file dialog. */
	static MergeProfileHandler handlerFor(Shell shell, ProfileRegistry registry, ProfileInfo info) throws Exception {
		// `shell` and `profileConfig` are set directly, and the registry and profile handle
		// through reflection.
		MergeProfileHandler handler = new MergeProfileHandler();
		handler.shell = shell;
		handler.profileConfig = registry.getProfileModel(info);
		set(handler, "profileRegistry", registry);
		set(handler, "profileHandle", info);
		return handler;
	}

	/**
	 * `getDeclaredField` finds only fields declared by the target's own class, not inherited ones.
	 */
	static void set(Object target, String name, Object value) throws Exception {
		Field field = target.getClass().getDeclaredField(name);
		field.setAccessible(true);
		field.set(target, value);
	}

	/**
	 * Runs the task, then each task of this package it queues for the UI thread, as the display would, and
	 * returns them; the last (the success report, which needs the editor part) is not run.
	 */
	static List<Runnable> runQueuedTasks(Display display, Runnable first) {
		// Swaps the display's synchronizer, so runnables of the merge package are recorded instead
		// of posted; all others are passed on.
		List<Runnable> queued = new ArrayList<>();
		Synchronizer original = display.getSynchronizer();
		display.setSynchronizer(new Synchronizer(display) {
			@Override
			protected void asyncExec(Runnable runnable) {
				// Packages are compared by identity; a null runnable goes to the normal path.
				if (runnable != null && runnable.getClass().getPackage() == MergeProfileHandler.class.getPackage()) {
					queued.add(runnable);
				} else {
					super.asyncExec(runnable);
				}
			}
		});
		try {
			first.run();
			// The size is read on every pass, so tasks queued by a running task also run; the loop
			// stops at the first success task.
			for (int i = 0; i < queued.size() && !(queued.get(i) instanceof MergeSuccessTask); i++) {
				queued.get(i).run();
			}
		} finally {
			// The original synchronizer is restored even when a task throws.
			display.setSynchronizer(original);
		}
		return queued;
	}

	/** Ticks the check boxes ("for all") of the dialog. */
	static void tick(Window dialog) {
		// Ticks every check box in the dialog and fires its Selection event, so the dialog's
		// listeners see the change.
		for (Button box : TestWidgets.find(dialog.getShell(), Button.class)) {
			if ((box.getStyle() & SWT.CHECK) != 0) {
				box.setSelection(true);
				box.notifyListeners(SWT.Selection, new Event());
			}
		}
	}
}
