package com.dalrovia.droidcontrol.config.editor.driver;

import com.dalrovia.droidcontrol.config.JavascriptConnectionConfig;
import com.dalrovia.droidcontrol.config.JavascriptDriverData;
import com.dalrovia.droidcontrol.config.Profile;
import com.dalrovia.droidcontrol.config.editor.EditorPaths;
import com.dalrovia.droidcontrol.config.editor.handlers.AutosaveHandler;
import com.dalrovia.droidcontrol.config.editor.parts.ObservableListCache;
import com.dalrovia.droidcontrol.config.editor.util.JavascriptDriverManager;

import java.io.File;

import javax.inject.Inject;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.ui.model.application.ui.MDirtyable;
import org.eclipse.swt.widgets.Display;

/**
 * Job that updates a Javascript connection to the installed driver version.
 */
public class UpdateJavascriptConnectionJob extends Job {
	final Profile profile;
	final Display display;
	final JavascriptConnectionConfig connection;

	@Inject MDirtyable dirtyable;

	final ObservableListCache listCache;

	final IEclipseContext context;

	/**
	 * Constructor.
	 * 
	 * @param context
	 *            Eclipse context.
	 * @param profile
	 *            The profile.
	 * @param connection
	 *            The connection.
	 */
	public UpdateJavascriptConnectionJob(IEclipseContext context, Display display, Profile profile, JavascriptConnectionConfig connection) {
		super("Update connection " + connection.getName());

		this.context = context;
		this.display = display;
		this.profile = profile;
		this.connection = connection;
		// The list cache is taken from the context once, at construction. The runnable uses it
		// later on the UI thread.
		listCache = context.get(ObservableListCache.class);
		// The job is made with new, so no injector acts on the @Inject field: it is set here
		// from the part's context.
		dirtyable = context.get(MDirtyable.class);
	}

	/**
	 * Autosave runs first so that pending edits reach disk before the connection's code is
	 * replaced.
	 */
	@Override
	protected IStatus run(IProgressMonitor monitor) {
		// If there were any changes, autosave:
		AutosaveHandler.getInstance().save();

		// The installed driver is looked up from the connection's current driver data, and the
		// result is used without a null check, so this job assumes an installed driver exists.
		JavascriptDriverData newData = JavascriptDriverManager.getInstalledDriver(connection.getDriverData());

		// UPDATE CODE ONLY
		final String name = newData.getName();
		// The old code is read from the installed driver's directory under the JS dir. The plain
		// code.js is preferred, and code.enc is the fallback when it is absent.
		File oldCodeDir = new File(EditorPaths.getJsDir(), name);
		File oldPlainCodeFile = new File(oldCodeDir, "code.js");
		final File oldCodeFile = oldPlainCodeFile.exists() ? oldPlainCodeFile : new File(oldCodeDir, "code.enc");

		// The merge, install and dialogs run synchronously on the UI thread because they touch SWT
		// widgets and the observable list. This job thread waits until they finish.
		display.syncExec(new DriverUpdateRunnable(this, oldCodeFile, name, newData));

		return Status.OK_STATUS;
	}
}
