/*
 * Tests the start page's two profile tables: the recent list, where a double click through
 * ProfileDoubleClickListener2 opens a profile and the Delete key through ProfileDeleteKeyListener
 * drops it, and the example list, where a double click through ProfileDoubleClickListener opens a
 * file. setUp starts the plugin and takes a registry from ProfileRegistryTest, and closeAll closes
 * the registry's profiles after each test. The recent list is tied by reflection to an in-memory
 * preference node, so a second list built on the same node can show what was saved. An opened
 * profile is found by taking the last entry of ProfileRegistryTest.shown and mapping its
 * contributor URI back through the registry.
 */
package com.dalrovia.droidcontrol.config.editor.parts;

import static com.dalrovia.droidcontrol.config.editor.parts.ScriptedUser.press;
import static com.dalrovia.droidcontrol.config.editor.profiles.ProfileRegistryTest.shell;
import static com.dalrovia.droidcontrol.config.editor.profiles.ProfileRegistryTest.shown;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.eclipse.core.internal.preferences.EclipsePreferences;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.widgets.Event;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;
import org.junit.jupiter.api.io.TempDir;

import com.dalrovia.droidcontrol.config.editor.i18n.Messages;
import com.dalrovia.droidcontrol.config.editor.profiles.ProfileInfo;
import com.dalrovia.droidcontrol.config.editor.profiles.ProfileRegistry;
import com.dalrovia.droidcontrol.config.editor.profiles.ProfileRegistryTest;
import com.dalrovia.droidcontrol.config.editor.profiles.RecentProfilesList;

/** The recent and example profile tables of the start page. */
class StartPageProfilesTest {

	/**
	 * JUnit gives each test a fresh temporary directory, so the .a3z files one test writes or
	 * deletes never meet another test.
	 */
	@TempDir
	Path dir;
	ProfileRegistry registry;
	/**
	 * An in-memory node outside any preference scope; it holds whatever the recent list saves, and
	 * a list loaded from it later sees those saves.
	 */
	final IEclipsePreferences preferences = new EclipsePreferences();
	/**
	 * Registered as an extension so it joins each test's lifecycle; the tests script dialog
	 * answers through its when method.
	 */
	@RegisterExtension
	final ScriptedUser user = new ScriptedUser();

	@BeforeEach
	void setUp() throws Exception {
		// The plugin has to be started before a registry can be taken from ProfileRegistryTest.
		ProfileRegistryTest.startPlugin();
		registry = ProfileRegistryTest.registry();
	}

	@AfterEach
	void closeAll() {
		// Without this, profiles opened by a double click would stay open in the registry for the
		// next test.
		registry.closeAll();
	}

	@Test
	void recentProfileReopensOnDoubleClickAndLeavesTheListOnDelete() throws Exception {
		ProfileInfo home = ProfileInfo.fromFile(ProfileRegistryTest.newA3z(registry, dir, "Home"));
		ProfileInfo villa = ProfileInfo.fromFile(ProfileRegistryTest.newA3z(registry, dir, "Villa"));
		InfoPart part = new InfoPart();
		// Adding Home and then Villa leaves the order Villa, Home: the double click on index 1 is
		// expected to open Home.
		part.recentProfiles = recentProfiles(preferences);
		part.recentProfiles.addRecentProfile(home);
		part.recentProfiles.addRecentProfile(villa);
		// The table is built on the shell ProfileRegistryTest shares, and ArrayContentProvider
		// turns each element of the list into a row.
		part.profileTable = new TableViewer(shell);
		part.profileTable.setContentProvider(ArrayContentProvider.getInstance());
		part.profileTable.setInput(part.recentProfiles.getRecentProfiles());

		// The listener reads the profile from the event's selection, so the selection is built
		// directly from the list rather than from the table.
		new ProfileDoubleClickListener2(part, registry, shell)
				.doubleClick(new DoubleClickEvent(part.profileTable, new StructuredSelection(part.recentProfiles.getRecentProfiles().get(1))));
		assertEquals(home, registry.findProfileByUri(shown.get(shown.size() - 1).getContributorURI()));
		assertEquals("Home", registry.getProfileModel(home).getLabel().getText());
		// Opening Home moves it to the front, turning Villa, Home into Home, Villa.
		assertEquals(List.of(home, villa), part.recentProfiles.getRecentProfiles());

		part.profileTable.setSelection(new StructuredSelection(villa));
		Event delete = new Event();
		delete.widget = part.profileTable.getTable();
		delete.keyCode = SWT.DEL;
		// The key event is built from an SWT Event whose widget is the table and whose key code is
		// DEL, which is what the listener receives from a real key press.
		new ProfileDeleteKeyListener(part).keyPressed(new KeyEvent(delete));
		assertEquals(List.of(home), part.recentProfiles.getRecentProfiles());
		// A single row left in the table shows the listener refreshes the viewer as well as
		// changing the list.
		assertEquals(1, part.profileTable.getTable().getItemCount());
		// the list is kept for the next start, without entries whose file is gone
		part.recentProfiles.addRecentProfile(villa);
		// Adding Villa again makes the saved list Villa, Home; deleting Home's file then leaves
		// one entry whose file is missing.
		Files.delete(home.getFile().toPath());
		// A new list on the same node, loaded as at the next start, must drop Home and keep only
		// Villa.
		RecentProfilesList nextStart = recentProfiles(preferences);
		nextStart.load();
		assertEquals(List.of(villa), nextStart.getRecentProfiles());
	}

	@Test
	void exampleProfileOpensOnDoubleClick() throws Exception {
		File example = ProfileRegistryTest.newA3z(registry, dir, "Example");
		// The table gets no content; the listener takes the file from the event's selection.
		TableViewer examples = new TableViewer(shell);
		ProfileDoubleClickListener listener = new ProfileDoubleClickListener(registry, shell);

		listener.doubleClick(new DoubleClickEvent(examples, new StructuredSelection(example)));
		ProfileInfo info = registry.findProfileByUri(shown.get(shown.size() - 1).getContributorURI());
		assertEquals(ProfileInfo.fromFile(example), info);
		assertEquals("Example", registry.getProfileModel(info).getLabel().getText());

		File broken = dir.resolve("Broken.a3z").toFile();
		// An empty file with the .a3z name cannot be read as a profile, so the double click must
		// fail.
		Files.writeString(broken.toPath(), "");
		user.when(Window.class, d -> press(d, IDialogConstants.OK_LABEL));
		// Two answers press OK; only the titles collected by this second answer are checked, and
		// they must be exactly the error title.
		List<String> title = user.when(Window.class, d -> press(d, IDialogConstants.OK_LABEL));
		listener.doubleClick(new DoubleClickEvent(examples, new StructuredSelection(broken)));
		assertEquals(List.of(Messages.Common_LabelError), title);
		assertFalse(registry.isLoaded(ProfileInfo.fromFile(broken)));
		// The filter accepts a name ending in .a3z, the kind of file the example list offers.
		assertTrue(new ProfileFileFilter().accept(dir.toFile(), "Example.a3z"));
	}

	/** The list with its preference node, which the workbench injects. */
	static RecentProfilesList recentProfiles(IEclipsePreferences preferences) throws Exception {
		RecentProfilesList list = new RecentProfilesList();
		// The private field is looked up by its name "preferences"; renaming it in
		// RecentProfilesList makes this throw NoSuchFieldException.
		Field field = RecentProfilesList.class.getDeclaredField("preferences");
		field.setAccessible(true);
		field.set(list, preferences);
		return list;
	}
}
