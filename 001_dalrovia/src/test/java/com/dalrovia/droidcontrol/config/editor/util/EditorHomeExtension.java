package com.dalrovia.droidcontrol.config.editor.util;

import com.dalrovia.droidcontrol.config.editor.EditorPaths;
import com.dalrovia.droidcontrol.config.editor.parts.ScriptedUser;

import java.lang.reflect.Field;
import java.nio.file.Files;

import org.eclipse.osgi.service.datalocation.Location;
import org.junit.jupiter.api.extension.BeforeAllCallback;
import org.junit.jupiter.api.extension.ExtensionContext;
import org.osgi.framework.BundleContext;
import org.osgi.util.tracker.ServiceTracker;

/**
 * The editor's folders and preferences without OSGi, set up once per JVM; it has to run before
 * any class reads them (it is registered for every test class). user.home becomes a temporary
 * folder (EditorPaths reads it once), and the preference service behind DebugFlags gets the
 * read-only configuration location the framework would give it (instance preferences then stay in
 * memory; without it DebugFlags cannot load).
 */
public class EditorHomeExtension implements BeforeAllCallback {

	private static String home;

	@Override
	public void beforeAll(ExtensionContext extensionContext) throws Exception {
		// The lock and the static home make setUp run once per JVM, even when test classes start
		// in parallel.
		synchronized (EditorHomeExtension.class) {
			if (home == null) {
				home = Files.createTempDirectory("editor-home").toString();
				setUp();
			}
		}
		// never the real home: a class loaded earlier would have read it
		Field userHome = EditorPaths.class.getDeclaredField("userHome");
		userHome.setAccessible(true);
		// EditorPaths keeps the user.home it read when its class was loaded, so this check runs
		// for every class.
		if (!home.equals(userHome.get(null))) {
			throw new IllegalStateException("EditorPaths was loaded before user.home was set");
		}
	}

	private static void setUp() throws Exception {
		System.setProperty("user.home", home);
		// This internal class is reached by name, and its private field
		// configurationLocationTracker by reflection. A rename in the library breaks this setup.
		Class<?> utils = Class.forName("org.eclipse.core.internal.preferences.PreferencesOSGiUtils");
		Object instance = utils.getMethod("getDefault").invoke(null);
		// The location only answers isReadOnly, with true. Every other method returns null.
		Location location = ScriptedUser.proxy(Location.class, (p, m, a) -> "isReadOnly".equals(m.getName()) ? Boolean.TRUE : null);
		BundleContext context = ScriptedUser.proxy(BundleContext.class, null);
		Field tracker = utils.getDeclaredField("configurationLocationTracker");
		tracker.setAccessible(true);
		// getService is overridden to return the location directly, so the tracker never needs to
		// be opened against the context.
		tracker.set(instance, new ServiceTracker<Object, Object>(context, Location.class.getName(), null) {
			@Override
			public Object getService() {
				return location;
			}
		});
	}
}
