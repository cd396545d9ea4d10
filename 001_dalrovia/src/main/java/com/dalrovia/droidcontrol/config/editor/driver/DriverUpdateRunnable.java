/*
 * Performs the code update of one Javascript connection on the display thread, reading the
 * profile, connection, list cache, context, display and dirty flag from the owning update job. It
 * merges the current addresses with the configuration from the old code file and installs the new
 * code under the driver name. It then stores the new driver data, marks the editor dirty and
 * reports to the user.
 */
package com.dalrovia.droidcontrol.config.editor.driver;

import com.dalrovia.droidcontrol.config.JavascriptDriverData;
import com.dalrovia.droidcontrol.config.editor.i18n.Messages;
import com.dalrovia.droidcontrol.config.editor.util.FileBackup;
import com.dalrovia.droidcontrol.config.editor.util.JavascriptDriverManager;
import com.dalrovia.droidcontrol.config.editor.util.TempFileManager;

import java.io.File;
import java.io.IOException;

import org.eclipse.core.databinding.observable.list.IObservableList;
import org.eclipse.jface.dialogs.MessageDialog;
import org.json.JSONException;

final class DriverUpdateRunnable implements Runnable {
	private UpdateJavascriptConnectionJob job;
	private final File codeFile;
	private final String name;
	private final JavascriptDriverData driverData;

	DriverUpdateRunnable(UpdateJavascriptConnectionJob job, File codeFile, String name, JavascriptDriverData driverData) {
		super();
		this.job = job;
		this.codeFile = codeFile;
		this.name = name;
		this.driverData = driverData;
	}

	@Override
	public final void run() {
		try {
			// The address list comes from the shared cache, so the merge works on the same
			// observable list the editor shows.
			IObservableList list = job.listCache.observeAddresses(job.profile, job.connection);
			FileBackup.mergeConfiguration(job.context, this.codeFile, job.connection, list,  null);
			JavascriptDriverManager.installConnectionCode(this.name, job.connection,  job.context.get(TempFileManager.class));
			// Driver data is written last, so if merging or installing throws, the connection
			// keeps its previous version data.
			job.connection.setDriverData(this.driverData);
		} catch (IOException | JSONException ex) {
			// I/O and JSON failures become an error dialog naming the driver instead of
			// propagating out of syncExec.
			MessageDialog.openError(job.display.getActiveShell(), Messages.ProfileEditorPart_TitleErrorUpdating,
					String.format(Messages.ProfileEditorPart_MessageErrorUpdatingFormatString, this.name));
		}

		// Mark as dirty:
		if (job.dirtyable != null) {
			// The context may hold no dirtyable, in which case the field is null; the check keeps
			// the runnable from failing then.
			job.dirtyable.setDirty(true);
		}

		MessageDialog.openInformation(job.display.getActiveShell(), Messages.ProfileEditorPart_TitleDriverUpdated,
				String.format(Messages.ProfileEditorPart_MessageDriverUpdatedFormatString, this.name));
	}
}
