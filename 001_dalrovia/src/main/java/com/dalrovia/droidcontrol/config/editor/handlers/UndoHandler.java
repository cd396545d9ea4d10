/*
 * Handles Undo. The command is enabled only when the context supplies a History that can undo, and
 * running it calls that History's undo.
 */
package com.dalrovia.droidcontrol.config.editor.handlers;

import com.dalrovia.droidcontrol.config.editor.history.History;

import org.eclipse.e4.core.di.annotations.CanExecute;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.core.di.annotations.Optional;

public class UndoHandler {
	@CanExecute
	public boolean canExecute(@Optional History history) {
		// Because History is optional here, a context without one disables the command instead of
		// failing injection.
		if (history == null || !history.canUndo()) {
			return false;
		}
		return true;
	}
	
	@Execute
	public void execute(History history) {
		history.undo();
	}
}
