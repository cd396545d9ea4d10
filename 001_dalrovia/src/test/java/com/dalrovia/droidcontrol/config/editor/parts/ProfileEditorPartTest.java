/*
 * Tests an open profile editor on a real registry and display. Edits through the history mark the
 * part dirty, while backup saves and Save As with the backup choice write copies and leave both
 * the profile file and the dirty state unchanged. Undo to the saved state clears dirtiness and
 * redo restores it. Persist writes the file and records it as recent, and autosave puts a
 * timestamped copy in a folder named after the profile. Each test gets a new temp folder, a new
 * profile named Home, and an editor wired as the workbench would wire it.
 */
package com.dalrovia.droidcontrol.config.editor.parts;

import static com.dalrovia.droidcontrol.config.editor.parts.ScriptedUser.press;
import static com.dalrovia.droidcontrol.config.editor.profiles.ProfileRegistryTest.display;
import static com.dalrovia.droidcontrol.config.editor.profiles.ProfileRegistryTest.newA3z;
import static com.dalrovia.droidcontrol.config.editor.profiles.ProfileRegistryTest.reload;
import static com.dalrovia.droidcontrol.config.editor.profiles.ProfileRegistryTest.shell;
import static com.dalrovia.droidcontrol.config.editor.profiles.ProfileRegistryTest.shown;
import static com.dalrovia.droidcontrol.config.editor.profiles.ProfileRegistryTest.typeFileName;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.eclipse.core.databinding.observable.Realm;
import org.eclipse.core.databinding.observable.list.WritableList;
import org.eclipse.core.internal.preferences.EclipsePreferences;
import org.eclipse.e4.core.contexts.ContextInjectionFactory;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.ui.di.Persist;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.e4.ui.services.IServiceConstants;
import org.eclipse.jface.databinding.swt.DisplayRealm;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.window.Window;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;
import org.junit.jupiter.api.io.TempDir;

import com.dalrovia.droidcontrol.config.Language;
import com.dalrovia.droidcontrol.config.LocalizedString;
import com.dalrovia.droidcontrol.config.Section;
import com.dalrovia.droidcontrol.config.editor.commands.AddElementCommand;
import com.dalrovia.droidcontrol.config.editor.handlers.AutosaveHandler;
import com.dalrovia.droidcontrol.config.editor.handlers.SaveAsHandler;
import com.dalrovia.droidcontrol.config.editor.handlers.SaveBackupAsHandler;
import com.dalrovia.droidcontrol.config.editor.handlers.SaveBackupHandler;
import com.dalrovia.droidcontrol.config.editor.history.History;
import com.dalrovia.droidcontrol.config.editor.i18n.Messages;
import com.dalrovia.droidcontrol.config.editor.profiles.ProfileInfo;
import com.dalrovia.droidcontrol.config.editor.profiles.ProfileRegistry;
import com.dalrovia.droidcontrol.config.editor.profiles.ProfileRegistryTest;
import com.dalrovia.droidcontrol.config.editor.profiles.RecentProfilesList;
import com.dalrovia.droidcontrol.config.editor.util.JavascriptDriverManager;

/** An open profile editor: its dirty state, saving, backups and autosave copies. */
class ProfileEditorPartTest {

	@TempDir
	Path dir;
	ProfileRegistry registry;
	ProfileInfo info;
	ProfileEditorPart editor;
	MPart part;
	IEclipseContext context;
	/**
	 * Registered as an extension, so any failure it recorded, or any dialog answer still waiting,
	 * fails the test after it ends.
	 */
	@RegisterExtension
	final ScriptedUser user = new ScriptedUser();

	@BeforeEach
	void openEditor() throws Exception {
		ProfileRegistryTest.startPlugin();
		registry = ProfileRegistryTest.registry();
		info = ProfileInfo.fromFile(newA3z(registry, dir, "Home"));
		part = openPart(registry, info);
		// The editor is created under the display realm. Its fields are then set by hand, as
		// injection would set them, and setObject links the model part to it.
		Realm.runWithDefault(DisplayRealm.getRealm(display), () -> editor = new ProfileEditorPart());
		// what the workbench injects into the editor and hands its methods
		editor.dirtyable = part;
		editor.profileRegistry = registry;
		editor.display = display;
		part.setObject(editor);
		// The handlers, and the editor's Persist method invoked below, take the active part, the
		// MPart and the registry from this context.
		context = ProfileRegistryTest.context();
		context.set(IServiceConstants.ACTIVE_PART, part);
		context.set(MPart.class, part);
		context.set(ProfileRegistry.class, registry);
	}

	/**
	 * Loads the profile and opens its editor part as the registry does; the driver catalogue was
	 * just fetched, so the editor schedules no update.
	 */
	static MPart openPart(ProfileRegistry registry, ProfileInfo info) throws Exception {
		// Loads and then opens the profile, in the registry's own order; the new part is the last
		// one recorded in the shown list.
		registry.loadProfile(shell, info);
		registry.openPart(info);
		// The field is private and static, so it is set by reflection with a null target; storing
		// the current time keeps the editor from scheduling a catalogue update.
		Field lastUpdate = JavascriptDriverManager.class.getDeclaredField("lastUpdateTime");
		lastUpdate.setAccessible(true);
		lastUpdate.set(null, System.currentTimeMillis());
		return shown.get(shown.size() - 1);
	}

	@AfterEach
	void closeEditor() {
		// The autosave handler is a shared instance, so its editor is cleared here before the next
		// test runs.
		AutosaveHandler.getInstance().setEditorPart(null);
		registry.closeAll();
	}

	@Test
	void editsMarkTheEditorDirtyUntilSavedAndABackupLeavesThatAsItIs() throws Exception {
		// The history reports each change to a HistoryChangeListener on the editor; that listener
		// is what drives the part's dirty state here.
		History history = ContextInjectionFactory.make(History.class, context);
		history.addListener(new HistoryChangeListener(editor));
		// The writable list wraps the loaded profile's own section list, so an add through it
		// changes the profile. It starts with one section, hence two after the add.
		WritableList<Section> sections = new WritableList<>(DisplayRealm.getRealm(display),
				registry.getProfileModel(info).getSections(), Section.class);
		byte[] original = Files.readAllBytes(info.getFile().toPath());

		history.execute(new AddElementCommand<>(null, sections, new Section("sc2", new LocalizedString(Language.ENGLISH, "Garden"))));
		assertTrue(part.isDirty());
		// The OK answer is queued before the handler runs, because the handler waits in the
		// dialog's event loop.
		user.when(Window.class, d -> press(d, IDialogConstants.OK_LABEL));
		ContextInjectionFactory.invoke(new SaveBackupHandler(), Execute.class, context);
		assertTrue(part.isDirty());
		// Backup names are Home-Backup- followed by digits, dashes and underscores; at this point
		// exactly one such file exists.
		File[] backups = dir.toFile().listFiles((d, name) -> name.matches("Home-Backup-[-_0-9]+\\.a3z"));
		assertEquals(2, reload(backups[0]).getSections().size());
		// The backup has two sections and the saved file's revision, and the profile file's bytes
		// are unchanged: a backup neither saves the profile nor clears dirtiness.
		assertEquals(reload(info.getFile()).getMetaInfo().getRevision(), reload(backups[0]).getMetaInfo().getRevision());
		assertArrayEquals(original, Files.readAllBytes(info.getFile().toPath()));
		// File > Save As..., "Save backup", and Save Backup As...: the same
		RecentProfilesList recent = StartPageProfilesTest.recentProfiles(new EclipsePreferences());
		context.set(RecentProfilesList.class, recent);
		// Save As first asks a question. Answering it with the save-backup button also queues OK
		// for the dialog that follows, so the two answers come in order.
		user.when(Window.class, question -> {
			user.when(Window.class, d -> press(d, IDialogConstants.OK_LABEL));
			press(question, Messages.ProfileRegistry_ButtonSaveBackup);
		});
		ContextInjectionFactory.invoke(new SaveAsHandler(), Execute.class, context);
		File copy = dir.resolve("Elsewhere.a3z").toFile();
		typeFileName(copy);
		ContextInjectionFactory.invoke(new SaveBackupAsHandler(), Execute.class, context);
		assertEquals(2, reload(copy).getSections().size());
		assertTrue(part.isDirty());
		assertArrayEquals(original, Files.readAllBytes(info.getFile().toPath()));
		// Undo back to the saved state clears dirtiness and redo sets it again, so dirtiness
		// follows the position in the history.
		history.undo();
		assertFalse(part.isDirty());
		history.redo();
		assertTrue(part.isDirty());

		// Invoking the Persist method is the real save: dirtiness clears, the file holds two
		// sections, and the profile becomes the only entry of the recent list put in the context
		// above.
		ContextInjectionFactory.invoke(editor, Persist.class, context);
		assertFalse(part.isDirty());
		assertEquals(2, reload(info.getFile()).getSections().size());
		assertEquals(List.of(info), recent.getRecentProfiles());
	}

	@Test
	void autosaveCopyLandsInNameAutosave() throws Exception {
		AutosaveHandler.getInstance().setEditorPart(editor);
		AutosaveHandler.getInstance().save();
		File folder = dir.resolve("Home_Autosave").toFile();
		// The copy is written in the background, so the folder is polled for up to five seconds
		// before its files are counted.
		TestWidgets.await(display, 5000, () -> folder.list().length > 0);
		File[] copies = folder.listFiles();
		assertEquals(1, copies.length);
		// The expected name is Home-Autosave- followed by a date and time to the second, in the
		// form yyyy-MM-dd_HH-mm-ss.
		assertTrue(copies[0].getName().matches("Home-Autosave-\\d{4}-\\d\\d-\\d\\d_\\d\\d-\\d\\d-\\d\\d\\.a3z"));
		assertEquals("Home", reload(copies[0]).getLabel().getText());
	}
}
