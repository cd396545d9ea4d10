package com.dalrovia.droidcontrol.config.editor.parts.profilecontrol;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Forwards a selection, such as a button press, to a full refresh of the owner editor.
 */
final class ProfileRefreshListener extends SelectionAdapter {

	private SceneButtonDetailsEditor owner;

	ProfileRefreshListener(SceneButtonDetailsEditor owner) {
		this.owner = owner;
	}

	@Override
	public final void widgetSelected(SelectionEvent e) {
		owner.refresh();
	}
}
