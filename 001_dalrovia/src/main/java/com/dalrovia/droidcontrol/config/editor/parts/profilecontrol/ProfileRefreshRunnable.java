package com.dalrovia.droidcontrol.config.editor.parts.profilecontrol;

/**
 * Runnable wrapper so a refresh of the owner editor can be queued, for example through
 * Display.asyncExec.
 */
final class ProfileRefreshRunnable implements Runnable {

	private SceneButtonDetailsEditor owner;

	ProfileRefreshRunnable(SceneButtonDetailsEditor owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		owner.refresh();
	}
}
