/*
 * Shows a Yes/No dialog on the display thread asking whether to update one Javascript connection.
 * On Yes it schedules an update job built from the check job's context, display and profile.
 */
package com.dalrovia.droidcontrol.config.editor.driver;

import com.dalrovia.droidcontrol.config.JavascriptConnectionConfig;
import com.dalrovia.droidcontrol.config.editor.i18n.Messages;

import org.eclipse.jface.dialogs.MessageDialog;

final class UpdatePromptRunnable implements Runnable {
	private ConnectionUpdateCheckJob job;
	private final JavascriptConnectionConfig jc;

	UpdatePromptRunnable(ConnectionUpdateCheckJob job, JavascriptConnectionConfig jc) {
		super();
		this.job = job;
		this.jc = jc;
	}

	@Override
	public final void run() {
		MessageDialog d = new MessageDialog(job.display.getActiveShell(), Messages.ProfileEditorPart_TitleUpdateAvailable, null,
				String.format(Messages.ProfileEditorPart_MessageUpdateAvailableFormatString, jc.getName()), MessageDialog.INFORMATION, new String[] { Messages.AddressGroupingPage_ButtonYes, Messages.AddressGroupingPage_ButtonNo }, 0); // yes is the default

		// open returns the index of the pressed button, and index 0 is Yes. Any other result,
		// including closing the dialog, leaves the connection unchanged.
		if (d.open() == 0) {
			job.logger.info("Updating connection {}", jc.getName());
			new UpdateJavascriptConnectionJob(job.context, job.display, job.profile, jc).schedule();
		}
	}
}
