/*
 * An undoable edit: canExecute gates recording in History, while undo and redo reverse and reapply
 * it.
 */
package com.dalrovia.droidcontrol.config.editor.history;

public interface Operation {

	public boolean canExecute();
	
	public void undo();
	
	public void redo();
	
}
