/*
 * Runs File and Edit menu handlers, either through Eclipse injection or by direct calls. It uses
 * ProfileRegistryTest's plugin start, shell, display and shown-part list, and lets ScriptedUser
 * answer the dialogs. The tests cover five things: creating a profile through a name dialog, undo
 * and redo through History with enablement events, quitting only after saveAll succeeds, the save
 * prompt for several profiles, and the thinning of autosave copies by the timestamp in their
 * names.
 */
package com.dalrovia.droidcontrol.config.editor.handlers;

import static com.dalrovia.droidcontrol.config.editor.parts.ScriptedUser.press;
import static com.dalrovia.droidcontrol.config.editor.parts.ScriptedUser.proxy;
import static com.dalrovia.droidcontrol.config.editor.profiles.ProfileRegistryTest.display;
import static com.dalrovia.droidcontrol.config.editor.profiles.ProfileRegistryTest.reload;
import static com.dalrovia.droidcontrol.config.editor.profiles.ProfileRegistryTest.shell;
import static com.dalrovia.droidcontrol.config.editor.profiles.ProfileRegistryTest.shown;
import static com.dalrovia.droidcontrol.config.editor.profiles.ProfileRegistryTest.startPlugin;
import static com.dalrovia.droidcontrol.config.editor.profiles.ProfileRegistryTest.typeFileName;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.core.databinding.observable.Realm;
import org.eclipse.core.databinding.observable.list.WritableList;
import org.eclipse.e4.core.contexts.ContextInjectionFactory;
import org.eclipse.e4.core.contexts.EclipseContextFactory;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.core.di.annotations.CanExecute;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.core.services.events.IEventBroker;
import org.eclipse.e4.ui.model.application.ui.basic.MBasicFactory;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.e4.ui.model.application.ui.basic.MWindow;
import org.eclipse.e4.ui.workbench.IWorkbench;
import org.eclipse.e4.ui.workbench.modeling.EPartService;
import org.eclipse.e4.ui.workbench.modeling.ISaveHandler.Save;
import org.eclipse.jface.databinding.swt.DisplayRealm;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;
import org.junit.jupiter.api.io.TempDir;

import com.dalrovia.droidcontrol.config.Profile;
import com.dalrovia.droidcontrol.config.editor.commands.AddElementCommand;
import com.dalrovia.droidcontrol.config.editor.history.History;
import com.dalrovia.droidcontrol.config.editor.parts.ScriptedUser;
import com.dalrovia.droidcontrol.config.editor.parts.TestIcons;
import com.dalrovia.droidcontrol.config.editor.parts.TestWidgets;
import com.dalrovia.droidcontrol.config.editor.parts.ProfileEditorPart;
import com.dalrovia.droidcontrol.config.editor.profiles.ProfileInfo;
import com.dalrovia.droidcontrol.config.editor.profiles.ProfileRegistry;
import com.dalrovia.droidcontrol.config.editor.profiles.ProfileRegistryTest;

/** The File and Edit menu handlers, run the way the workbench runs them. */
class FileHandlersTest {

	@TempDir
	Path dir;
	/**
	 * The dialog answers that each test sets with when are held on this one registered instance.
	 */
	@RegisterExtension
	final ScriptedUser user = new ScriptedUser();

	@Test
	void newProfileIsSavedAsA3zAndOpensInAnEditor() throws Exception {
		startPlugin();
		TestIcons.fillCache(display, false);
		IEclipseContext context = ProfileRegistryTest.context();
		ProfileRegistry registry = ProfileRegistryTest.registry();
		File file = dir.resolve("Villa.a3z").toFile();

		// The name dialog gets "Villa" in its first editable Text, which skips any read-only
		// fields, and then OK is pressed.
		user.when(Window.class, d -> {
			TestWidgets.find(d.getShell(), Text.class).stream().filter(Text::getEditable).findFirst().get().setText("Villa");
			press(d, IDialogConstants.OK_LABEL);
		});
		typeFileName(file);
		Realm.runWithDefault(DisplayRealm.getRealm(display), () -> new NewProfileHandler().execute(shell, context, registry));
		// The newest entry of shown is the editor the handler opened.
		MPart part = shown.get(shown.size() - 1);
		assertEquals("Villa", part.getLabel());
		assertTrue(part.getContributionURI().endsWith(ProfileEditorPart.class.getName()));
		ProfileInfo info = registry.findProfileByUri(part.getContributorURI());
		// Comparing canonical paths stops a relative or linked temporary path from making the same
		// file look different.
		assertEquals(file.getCanonicalPath(), info.getFile().getCanonicalPath());
		// Reloading from disk shows that the profile was really written as an a3z file.
		Profile saved = reload(file);
		assertEquals("Villa", saved.getLabel().getText());
		// The new profile's default room is expected to be the first room of its first section.
		assertEquals(saved.getSections().get(0).getRooms().get(0), saved.getDefaultRoom());
		registry.closeAll();
	}

	@Test
	void undoThenRedoOfAnEdit() {
		IEclipseContext context = EclipseContextFactory.create();
		List<Object> enablementUpdates = new ArrayList<>();
		// The broker proxy records the first argument of every call, which for these posts is the
		// event topic.
		context.set(IEventBroker.class, proxy(IEventBroker.class, (p, m, a) -> enablementUpdates.add(a[0])));
		History history = ContextInjectionFactory.make(History.class, context);
		UndoHandler undo = new UndoHandler();
		RedoHandler redo = new RedoHandler();
		// While no History is set in the context, undo cannot execute.
		assertEquals(false, ContextInjectionFactory.invoke(undo, CanExecute.class, context));
		context.set(History.class, history);
		// A one-room list in the display realm stands in for a profile's observable room list.
		WritableList<String> rooms = new WritableList<>(DisplayRealm.getRealm(display), new ArrayList<>(List.of("Kitchen")), String.class);

		// execute applies the command at once and returns true.
		assertTrue(history.execute(new AddElementCommand<>(null, rooms, "Bath")));
		assertEquals(List.of("Kitchen", "Bath"), rooms);
		assertEquals(true, ContextInjectionFactory.invoke(undo, CanExecute.class, context));
		assertEquals(false, ContextInjectionFactory.invoke(redo, CanExecute.class, context));
		ContextInjectionFactory.invoke(undo, Execute.class, context);
		assertEquals(List.of("Kitchen"), rooms);
		assertEquals(true, ContextInjectionFactory.invoke(redo, CanExecute.class, context));
		ContextInjectionFactory.invoke(redo, Execute.class, context);
		assertEquals(List.of("Kitchen", "Bath"), rooms);
		assertEquals(false, ContextInjectionFactory.invoke(redo, CanExecute.class, context));
		// Three enablement requests, one for the execute, one for the undo and one for the redo.
		assertEquals(Collections.nCopies(3, "org/eclipse/e4/ui/renderer/requestEnablementUpdate"), enablementUpdates);
	}

	@Test
	void quitClosesTheWorkbenchOnlyOnceDirtyEditorsAreSaved() throws Exception {
		startPlugin();
		IEclipseContext context = ProfileRegistryTest.context();
		// saved[0] is what the saveAll proxy returns, so flipping it between the two quits flips
		// the outcome.
		boolean[] saved = { false };
		// Two dirty parts make the close handler see unsaved editors.
		List<MPart> dirty = List.of(MBasicFactory.INSTANCE.createPart(), MBasicFactory.INSTANCE.createPart());
		context.set(EPartService.class, proxy(EPartService.class, (p, m, a) -> "getDirtyParts".equals(m.getName()) ? dirty
				: "saveAll".equals(m.getName()) ? (Object) saved[0] : null));
		// The registry is made from the context so that it is injected with the proxied part
		// service.
		ProfileRegistry registry = ContextInjectionFactory.make(ProfileRegistry.class, context);
		ProfileInfo info = ProfileInfo.fromFile(ProfileRegistryTest.newA3z(registry, dir, "Home"));
		registry.loadProfile(shell, info);
		File workingCopy = registry.getProfileDirectory(info).getRootDirectory();
		int[] closed = { 0 };
		// The proxy counts calls to close, and ++closed[0] > 0 is always true, so every close
		// reports success.
		IWorkbench workbench = proxy(IWorkbench.class, (p, m, a) -> "close".equals(m.getName()) ? (Object) (++closed[0] > 0) : null);
		WindowCloseHandler closeHandler = ContextInjectionFactory.make(WindowCloseHandler.class, context);
		MWindow window = MBasicFactory.INSTANCE.createTrimmedWindow();
		window.setContext(context);

		// saveAll answers false here, so the workbench stays open and the profile stays loaded.
		new QuitHandler().execute(closeHandler, workbench, window);
		assertEquals(0, closed[0]);
		assertTrue(registry.isLoaded(info) && workingCopy.isDirectory());
		saved[0] = true;
		new QuitHandler().execute(closeHandler, workbench, window);
		assertEquals(1, closed[0]);
		// Once the workbench has closed, the profile is unloaded and its working copy is deleted.
		assertFalse(registry.isLoaded(info) || workingCopy.exists());
	}

	@Test
	void closePromptSavesTheCheckedProfiles() {
		IEclipseContext context = EclipseContextFactory.create();
		// The handler is given the shell under the "activeShell" key.
		context.set("activeShell", shell);
		PartSaveHandler handler = ContextInjectionFactory.make(PartSaveHandler.class, context);
		MPart home = MBasicFactory.INSTANCE.createPart();
		home.setLabel("Home");
		MPart villa = MBasicFactory.INSTANCE.createPart();
		villa.setLabel("Villa");

		user.when(Window.class, d -> press(d, IDialogConstants.NO_LABEL));
		assertEquals(Save.NO, handler.promptToSave(home));
		user.when(Window.class, d -> {
			// Unchecking the second row, Villa, leaves only Home to be saved.
			TestWidgets.find(d.getShell(), Table.class).get(0).getItem(1).setChecked(false);
			press(d, IDialogConstants.OK_LABEL);
		});
		assertArrayEquals(new Save[] { Save.YES, Save.NO }, handler.promptToSave(List.of(home, villa)));
		user.when(Window.class, d -> press(d, IDialogConstants.CANCEL_LABEL));
		// Cancel turns every part's answer into CANCEL.
		assertArrayEquals(new Save[] { Save.CANCEL, Save.CANCEL }, handler.promptToSave(List.of(home, villa)));
	}

	@Test
	void oldAutosaveCopiesAreThinnedOut() throws Exception {
		File folder = dir.toFile();
		// now is taken once so that every file name is relative to the same instant.
		LocalDateTime now = LocalDateTime.now();
		File current = autosave(folder, now);
		// Two copies three days back, at 10 and 11, test that a past day keeps only its first
		// copy.
		File firstOfDay = autosave(folder, now.minusDays(3).withHour(10));
		File laterSameDay = autosave(folder, now.minusDays(3).withHour(11));
		File otherDay = autosave(folder, now.minusDays(2).withHour(9));
		File recent = autosave(folder, now.minusMinutes(10));
		File olderToday = autosave(folder, now.minusMinutes(90));

		AutosaveFiles.cleanUpAutosaves(folder);
		// earlier days keep their first copy; today keeps the last hour
		assertTrue(current.exists() && firstOfDay.exists() && otherDay.exists());
		assertFalse(laterSameDay.exists());
		// Just after midnight, 90 minutes ago falls on the day before; at 00:30, for example, it
		// is 23:00 of the previous day, so these checks are skipped.
		if (now.minusMinutes(90).toLocalDate().equals(now.toLocalDate())) {
			assertTrue(recent.exists());
			assertFalse(olderToday.exists());
		}
	}

	private static File autosave(File folder, LocalDateTime time) throws Exception {
		// The kk pattern counts hours from 1 to 24, so a midnight copy shows 24. At 10:05:07, for
		// example, the name is Home-Autosave-<date>_10-05-07.a3z. The files stay empty, since the
		// test relies on their names alone.
		File file = new File(folder, "Home-Autosave-" + time.format(DateTimeFormatter.ofPattern("yyyy-MM-dd_kk-mm-ss")) + ".a3z");
		Files.writeString(file.toPath(), "");
		return file;
	}
}
