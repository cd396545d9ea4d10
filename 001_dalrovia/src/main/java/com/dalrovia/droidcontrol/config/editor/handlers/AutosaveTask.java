/*
 * A timer job that, on each tick, asks its AutosaveHandler to save if the interval has passed.
 */
package com.dalrovia.droidcontrol.config.editor.handlers;

import java.util.TimerTask;

final class AutosaveTask extends TimerTask {
	private AutosaveHandler handler;

	AutosaveTask(AutosaveHandler handler2) {
		this.handler = handler2;
	}

	public final void run() {
		handler.saveIfDue();
	}
}
