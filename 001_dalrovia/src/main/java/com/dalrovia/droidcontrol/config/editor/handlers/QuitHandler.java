/*
 * Quits the application only after the window close handler agrees to close the main window; if it
 * refuses, the workbench keeps running.
 */
package com.dalrovia.droidcontrol.config.editor.handlers;

import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.ui.model.application.ui.basic.MWindow;
import org.eclipse.e4.ui.workbench.IWorkbench;
import org.eclipse.e4.ui.workbench.modeling.IWindowCloseHandler;

public class QuitHandler {

    @Execute
    public void execute(final IWindowCloseHandler windowCloseHandler, final IWorkbench workbench,
            final MWindow window) {
        if (windowCloseHandler.close(window)) {
            workbench.close();
        }
    }

}
