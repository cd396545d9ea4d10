package com.dalrovia.slf4j.eclipse;

import org.eclipse.core.runtime.Plugin;
import org.eclipse.core.runtime.Status;
import org.osgi.framework.BundleContext;

/**
 * Activator of the slf4j binding bundle; writes what {@link org.slf4j.impl.EclipseLogger} logs to
 * the platform log.
 */
public class Activator extends Plugin {

	public static final String PLUGIN_ID = "com.dalrovia.slf4j.eclipse";

	/**
	 * This is set only between start and stop. While it is null, log writes to stderr instead of
	 * the platform log.
	 */
	private static Activator instance;

	@Override
	public void start(final BundleContext context) throws Exception {
		super.start(context);
		instance = this;
	}

	@Override
	public void stop(final BundleContext context) throws Exception {
		// This is cleared before super.stop, so log calls made during shutdown fall back to stderr
		// instead of using a plugin that is stopping.
		instance = null;
		super.stop(context);
	}

	public static void log(final int severity, final String tag, final String message, final Throwable t) {
		// Read once into a local, so that a stop between the null check and the use cannot null
		// it.
		final Activator plugin = instance;
		if (plugin == null) {
			// Not running inside the framework, e.g. in a plain unit test.
			System.err.println(tag + ": " + message);
			if (t != null) {
				t.printStackTrace();
			}
			return;
		}
		// Status has no tag field, so the tag is put in front of the message text.
		plugin.getLog().log(new Status(severity, PLUGIN_ID, "[" + tag + "] " + message, t));
	}
}
