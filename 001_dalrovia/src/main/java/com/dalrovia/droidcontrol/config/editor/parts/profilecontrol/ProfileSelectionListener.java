package com.dalrovia.droidcontrol.config.editor.parts.profilecontrol;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Lets the user add target controls to the owner whenever the add button is selected.
 */
final class ProfileSelectionListener extends SelectionAdapter {

	private SceneButtonDetailsEditor owner;

	ProfileSelectionListener(SceneButtonDetailsEditor owner) {
		this.owner = owner;
	}

	@Override
	public final void widgetSelected(SelectionEvent e) {
		SceneButtonDetailsEditor.addControls(owner);
	}
}
