package com.dalrovia.droidcontrol.config.editor.handlers;

import com.dalrovia.droidcontrol.config.editor.util.DebugFlags;

import org.eclipse.e4.core.di.annotations.CanExecute;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.ui.model.application.ui.menu.MMenuItem;

/*
 * Toggles whether tutorial notifications are shown.
 */
public class TutorialNotificationsHandler {
	/*
	 * Whether the menu item still has to be initialised from the stored setting.
	 */
	private boolean syncPending = true;
	
	/**
	 * The stored setting is copied to the item only on the first check; after that the item's own
	 * state is authoritative.
	 */
	@CanExecute
	public synchronized boolean canExecute(MMenuItem item) {
		if (syncPending) {
			item.setSelected(DebugFlags.isDisplayTutorialNotifications());
			syncPending = false;
		}
		return true;
	}
	
	@Execute
	public synchronized void execute(MMenuItem item) {
		// The item's selection has already toggled when this runs, so its new state is stored.
		DebugFlags.setDisplayTutorialNotifications(item.isSelected());
	}
}
