package com.dalrovia.droidcontrol.config.editor.parts.profilecontrol;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Removes the controls selected in the owner's table whenever the remove button is selected.
 */
final class ProfileRefreshListener extends SelectionAdapter {

	private SceneButtonDetailsEditor owner;

	ProfileRefreshListener(SceneButtonDetailsEditor owner) {
		this.owner = owner;
	}

	@Override
	public final void widgetSelected(SelectionEvent e) {
		SceneButtonDetailsEditor.removeSelectedControls(owner);
	}
}
