package com.dalrovia.droidcontrol.config.editor.dialogs;

final class ResizeRunnable implements Runnable {
	private ImageGalleryDialog dialog;
	ResizeRunnable( ImageGalleryDialog dialog) {
		this.dialog = dialog;
	}
	/**
	 * Grows the shell by one pixel after a short delay to force a relayout of all controls.
	 */
	@Override
	public final void run() {
		try {
			// The delay runs on the UI thread and blocks it for half a second; the one-pixel
			// growth triggers a relayout.
			Thread.sleep(500);
			dialog.shell.setSize(dialog.shell.getSize().x, dialog.shell.getSize().y + 1);
		} catch (InterruptedException e) {
			// Ignore: no op
		}
	}
}
