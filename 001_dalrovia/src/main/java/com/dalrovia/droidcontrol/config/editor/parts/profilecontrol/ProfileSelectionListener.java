package com.dalrovia.droidcontrol.config.editor.parts.profilecontrol;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Forwards every selection event to the owner's updateSelection, ignoring the event details.
 */
final class ProfileSelectionListener extends SelectionAdapter {

	private SceneButtonDetailsEditor owner;

	ProfileSelectionListener(SceneButtonDetailsEditor owner) {
		this.owner = owner;
	}

	@Override
	public final void widgetSelected(SelectionEvent e) {
		owner.updateSelection();
	}
}
