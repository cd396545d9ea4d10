/*
 * Each menu item stands for one autosave interval, stored as its first tag. canExecute keeps the
 * item's check mark in step with the current interval. execute stores a new interval and restarts
 * the AutosaveHandler timer so the new interval is used.
 */
package com.dalrovia.droidcontrol.config.editor.handlers;

import com.dalrovia.droidcontrol.config.editor.util.DebugFlags;

import org.eclipse.e4.core.di.annotations.CanExecute;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.ui.model.application.ui.menu.MMenuItem;

/*
 * Handles the "Set autosave interval" menu items; the interval is taken from the item's first tag.
 */
public class SetAutosaveIntervalHandler {
	
	@CanExecute
	public synchronized boolean canExecute(MMenuItem item) {
		int currentInterval = DebugFlags.getAutosaveInterval();
		// A missing or non-numeric first tag makes get or parseInt throw.
		int value = Integer.parseInt(item.getTags().get(0));
		item.setSelected(currentInterval == value);
		return true;
	}
	
	@Execute
	public synchronized void execute(MMenuItem item) {
		int value = Integer.parseInt(item.getTags().get(0));
		// Choosing the interval that is already active leaves the running timer untouched.
		if (value == DebugFlags.getAutosaveInterval()) {
			return;
		}
		DebugFlags.setAutosaveInterval(value);
		AutosaveHandler.getInstance().restart();
	}
}
