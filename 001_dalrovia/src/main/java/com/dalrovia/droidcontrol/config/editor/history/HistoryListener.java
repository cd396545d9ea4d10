/*
 * Callback told which history step, execute, undo or redo, has just succeeded.
 */
package com.dalrovia.droidcontrol.config.editor.history;

public interface HistoryListener {

	public void onEvent(History.Event event);
	
}
