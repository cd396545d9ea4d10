/*
 * Handles the about command by opening an about dialog over the active shell, passing along the
 * injection context so the dialog can look up its own services.
 */
package com.dalrovia.droidcontrol.config.editor.handlers;

import javax.inject.Named;

import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.ui.services.IServiceConstants;
import org.eclipse.swt.widgets.Shell;

public class AboutHandler {

    @Execute
    public void execute(@Named(IServiceConstants.ACTIVE_SHELL) final Shell shell,
            final IEclipseContext context) {
        new AboutDialog(shell, context).open();
    }

}
