/*
 * Runs in the background over the connections of a profile and picks out the Javascript
 * connections that record driver data. For each one it asks the driver manager for the installed
 * driver of that kind. When the comparator orders the recorded version before the installed one,
 * it hands the connection to a prompt on the display thread. The logger, display and context are
 * package-visible so the prompt can reuse them to start the update job.
 */
package com.dalrovia.droidcontrol.config.editor.driver;

import com.dalrovia.droidcontrol.config.ConnectionConfig;
import com.dalrovia.droidcontrol.config.JavascriptConnectionConfig;
import com.dalrovia.droidcontrol.config.JavascriptDriverData;
import com.dalrovia.droidcontrol.config.Profile;
import com.dalrovia.droidcontrol.config.editor.util.Comparators;
import com.dalrovia.droidcontrol.config.editor.util.JavascriptDriverManager;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.swt.widgets.Display;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Job that checks the Javascript connections of a profile for driver updates.
 */
public class ConnectionUpdateCheckJob extends Job {
	final Logger logger = LoggerFactory.getLogger(ConnectionUpdateCheckJob.class);
	final Profile profile;
	final Display display;

	final IEclipseContext context;

	/**
	 * Constructor.
	 * 
	 * @param context
	 *            Eclipse context.
	 * @param profile
	 *            The profile.
	 */
	public ConnectionUpdateCheckJob(IEclipseContext context, Display display, Profile profile) {
		super("Update Javascript connections");
		this.context = context;
		this.display = display;
		this.profile = profile;
	}

	@Override
	protected IStatus run(IProgressMonitor monitor) {
		logger.info("Checking Javascript connections for updates");
		for (ConnectionConfig cc : profile.getConnectionConfigs()) {
			if (cc instanceof JavascriptConnectionConfig) {
				JavascriptConnectionConfig jc = (JavascriptConnectionConfig) cc;
				JavascriptDriverData installedData = jc.getDriverData();

				// Connections without stored driver data are skipped, since there is no recorded
				// version to compare against.
				if (installedData != null) {
					JavascriptDriverData newData = JavascriptDriverManager.getInstalledDriver(installedData);
					// An update counts only when an installed driver is found and the comparator
					// returns a negative result. Equal versions or a missing installed driver
					// produce no prompt.
					final boolean hasNewCode = newData != null && Comparators.INSTANCE.compare(installedData.getVersion(), newData.getVersion()) < 0;

					if (hasNewCode) {
						// syncExec blocks this job until the prompt closes, so several outdated
						// connections are asked about one after another, not at once.
						display.syncExec(new UpdatePromptRunnable(this, jc));
					}
				}
			}
		}
		// The job reports success whatever the user answers, because the actual update runs as a
		// separate job.
		return Status.OK_STATUS;
	}
}
