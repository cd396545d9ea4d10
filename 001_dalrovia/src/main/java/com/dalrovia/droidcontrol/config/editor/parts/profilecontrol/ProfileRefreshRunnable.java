package com.dalrovia.droidcontrol.config.editor.parts.profilecontrol;

/**
 * Key action of the target control table: removes the controls selected in the owner's table.
 */
final class ProfileRefreshRunnable implements Runnable {

	private SceneButtonDetailsEditor owner;

	ProfileRefreshRunnable(SceneButtonDetailsEditor owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		SceneButtonDetailsEditor.removeSelectedControls(owner);
	}
}
