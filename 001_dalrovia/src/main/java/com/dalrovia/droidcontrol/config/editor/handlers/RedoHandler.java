/*
 * Redoes the last undone change in the injected History. The command is disabled when no History
 * is in the context or nothing can be redone.
 */
package com.dalrovia.droidcontrol.config.editor.handlers;

import com.dalrovia.droidcontrol.config.editor.history.History;

import org.eclipse.e4.core.di.annotations.CanExecute;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.core.di.annotations.Optional;

public class RedoHandler {

	@CanExecute
    public boolean canExecute(@Optional final History history) {
        return history != null && history.canRedo();
    }

    @Execute
    public void execute(final History history) {
        history.redo();
    }

}
