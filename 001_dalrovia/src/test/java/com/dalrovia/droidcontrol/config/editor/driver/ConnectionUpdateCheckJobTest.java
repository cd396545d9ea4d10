/*
 * Installs a driver in the editor's JavaScript driver directory and builds a profile whose
 * connection uses version 1.0 of that driver. It also fills an Eclipse context with the services
 * the jobs look up. ConnectionUpdateCheckJob runs twice, with DebugFlags reporting first the same
 * version and then a newer one, and only the second run may open a dialog. DriverUpdateRunnable is
 * then run with the display realm as default. The test finally checks the connection's version,
 * its configuration, its stored code and the dirty flags that were set.
 */
package com.dalrovia.droidcontrol.config.editor.driver;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dalrovia.droidcontrol.config.JavascriptConnectionConfig;
import com.dalrovia.droidcontrol.config.JavascriptDriverData;
import com.dalrovia.droidcontrol.config.Language;
import com.dalrovia.droidcontrol.config.LocalizedString;
import com.dalrovia.droidcontrol.config.Profile;
import com.dalrovia.droidcontrol.config.ProfileSettings;
import com.dalrovia.droidcontrol.config.editor.EditorPaths;
import com.dalrovia.droidcontrol.config.editor.i18n.Messages;
import com.dalrovia.droidcontrol.config.editor.parts.ObservableListCache;
import com.dalrovia.droidcontrol.config.editor.parts.ScriptedUser;
import com.dalrovia.droidcontrol.config.editor.resources.ConnectionCodeResource;
import com.dalrovia.droidcontrol.config.editor.util.DebugFlags;
import com.dalrovia.droidcontrol.config.editor.util.IdGenerator;
import com.dalrovia.droidcontrol.config.editor.util.TempFileManager;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.eclipse.core.databinding.observable.Realm;
import org.eclipse.e4.core.contexts.EclipseContextFactory;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.ui.model.application.ui.MDirtyable;
import org.eclipse.jface.databinding.swt.DisplayRealm;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;
import org.junit.jupiter.api.Test;

/**
 * An opened profile's JavaScript connection is offered the newer driver of the local driver cache
 * (filled by the driver catalogue update), and the update installs that driver's code into the
 * profile.
 */
class ConnectionUpdateCheckJobTest {

	@Test
	void newerInstalledDriverIsOfferedAndItsCodeAppliedToTheConnection() throws Throwable {
		// The driver is written to the real EditorPaths directory, in a folder named after the
		// driver id "lamp".
		Path driverDir = Files.createDirectories(new File(EditorPaths.getJsDir(), "lamp").toPath());
		// The configuration object declares a host key that the connection, created with an empty
		// map, does not yet have; the final assertions expect it after the update.
		Files.writeString(driverDir.resolve("code.js"), "var configuration = { host: { mandatory: true } };\nfunction lamp() {}");
		Files.writeString(driverDir.resolve("code.sign"), "unsigned");
		// The connection starts with old code, no configuration entries and driver version 1.0.
		JavascriptConnectionConfig connection = new JavascriptConnectionConfig("cx1", "Lamp", "function lamp() {}",
				new HashMap<>(), driver("1.0"));
		Profile profile = new Profile("p1", new LocalizedString(Language.ENGLISH, "Home"), ProfileSettings.getLocaleProvider());
		profile.addConnectionConfig(connection);
		TempFileManager tempFiles = new TempFileManager(Files.createTempDirectory("profile").toFile());
		// Collects the argument of every setDirty call on the proxied MDirtyable.
		List<Boolean> dirty = new ArrayList<Boolean>();
		IEclipseContext context = EclipseContextFactory.create();
		context.set(TempFileManager.class, tempFiles);
		context.set(IdGenerator.class, new IdGenerator());
		context.set(ObservableListCache.class, new ObservableListCache());
		// The proxy handles only setDirty, returning the result of the list add; every other
		// method returns null.
		context.set(MDirtyable.class, ScriptedUser.proxy(MDirtyable.class,
				(p, m, a) -> m.getName().equals("setDirty") ? dirty.add((Boolean) a[0]) : null));
		Display display = Display.getDefault();
		ScriptedUser user = new ScriptedUser();

		// The installed version equals the connection's, so no dialog is expected.
		DebugFlags.setJavascriptDriverData("lamp", driver("1.0"));
		assertEquals(List.of(), user.answerEach(MessageDialog.class, ScriptedUser::dismiss,
				new ConnectionUpdateCheckJob(context, display, profile)::schedule));
		DebugFlags.setJavascriptDriverData("lamp", driver("1.1"));
		// With 1.1 installed, exactly one dialog is expected, and the returned list must equal the
		// update-available title.
		assertEquals(List.of(Messages.ProfileEditorPart_TitleUpdateAvailable), user.answerEach(MessageDialog.class,
				ScriptedUser::dismiss, new ConnectionUpdateCheckJob(context, display, profile)::schedule));

		// "Yes" starts UpdateJavascriptConnectionJob: after the autosave it runs this on the UI thread
		Throwable[] failure = new Throwable[1];
		// The Runnable cannot throw checked exceptions, so any Throwable, failed assertions
		// included, is kept in failure and rethrown once runWithDefault returns.
		Realm.runWithDefault(DisplayRealm.getRealm(display), () -> {
			try {
				UpdateJavascriptConnectionJob job = new UpdateJavascriptConnectionJob(context, display, profile, connection);
				// The driver-updated dialog is answered with its default button.
				assertEquals(List.of(Messages.ProfileEditorPart_TitleDriverUpdated), user.answerEach(MessageDialog.class,
						ScriptedUser::pressDefault, new DriverUpdateRunnable(job, driverDir.resolve("code.js").toFile(), "lamp", driver("1.1"))));
			} catch (Throwable t) {
				failure[0] = t;
			}
		});
		if (failure[0] != null) {
			throw failure[0];
		}
		// Taken together, these assertions show that the update moved the version, merged the
		// declared configuration keys and stored the new code.
		assertEquals("1.1", connection.getDriverData().getVersion());
		assertTrue(connection.getConfiguration().containsKey("host"));
		// The stored code is read back through ConnectionCodeResource from the profile's temporary
		// files and must equal code.js.
		assertEquals(Files.readString(driverDir.resolve("code.js")),
				new ConnectionCodeResource(connection, tempFiles).readContent(tempFiles));
		// A single true means the update marked the editor dirty once, and neither check run
		// touched it.
		assertEquals(List.of(true), dirty);
	}

	/**
	 * Only the version differs between calls; id and labels are always "lamp" and "Lamp".
	 */
	private static JavascriptDriverData driver(String version) {
		LocalizedString label = new LocalizedString(Language.ENGLISH, "Lamp");
		return new JavascriptDriverData("lamp", label, version, label, label);
	}
}
