/*
 * Opens a modal error box with the given message over the radio station dialog's shell;
 * StationQueryThread queues it with asyncExec so the widgets are touched on the UI thread.
 */
package com.dalrovia.droidcontrol.config.editor.dialogs;

import com.dalrovia.droidcontrol.config.editor.i18n.Messages;

import org.eclipse.jface.dialogs.MessageDialog;

final class ShowErrorTask implements Runnable {
	private StationQueryThread queryThread;
	private final String message;
	
	ShowErrorTask(final StationQueryThread queryThread, final String message) {
		super();
		this.queryThread = queryThread;
		this.message = message;
	}
	
	@Override
	public final void run() {
		MessageDialog.openError(queryThread.dialog.getShell(), 
				Messages.Common_LabelError, 
				message);
	}
}
