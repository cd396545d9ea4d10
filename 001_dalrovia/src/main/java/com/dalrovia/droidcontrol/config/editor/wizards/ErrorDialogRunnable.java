package com.dalrovia.droidcontrol.config.editor.wizards;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;

/**
 * Runnable to show an error dialog
 * 
 */
final class ErrorDialogRunnable implements Runnable {

	/**
	 * The display to use
	 */
	private final Display display;

	/**
	 * The dialog title
	 */
	private final String title;

	/**
	 * The dialog text
	 */
	private final String message;


	/**
	 * Create a new ErrorDialogRunnable
	 * 
	 * @param display
	 *            The display to use
	 * @param title
	 *            The dialog title
	 * @param message
	 *            The dialog text
	 */
	ErrorDialogRunnable(Display display, String title, String message) {
		// The display is kept so the dialog can be parented to whichever shell is active when it
		// runs.
		this.display = display;
		this.title = title;
		this.message = message;
	}

	@Override
	public final void run() {
		// Must run on the UI thread; the caller posts it with syncExec.
		MessageDialog.openError(display.getActiveShell(), title, message);
	}

}
