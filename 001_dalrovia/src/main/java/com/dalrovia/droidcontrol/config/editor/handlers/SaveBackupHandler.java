/*
 * Handles Save Backup. The command is enabled whenever any part is active. Running it calls the
 * active part object's method annotated with SaveBackup, injecting that method's arguments from
 * the context.
 */
package com.dalrovia.droidcontrol.config.editor.handlers;

import com.dalrovia.droidcontrol.config.editor.annotations.SaveBackup;

import javax.inject.Named;

import org.eclipse.e4.core.contexts.ContextInjectionFactory;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.core.di.annotations.CanExecute;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.ui.model.application.ui.MDirtyable;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.e4.ui.services.IServiceConstants;

public class SaveBackupHandler {

	@CanExecute
	public boolean canExecute(@Named(IServiceConstants.ACTIVE_PART) MDirtyable activePart) {
		// The only check is that a part is active; the type of its object is not tested.
		if (activePart == null) {
			return false;
		}
		
		return true;
	}
	
	@Execute
	void execute(IEclipseContext context, @Named(IServiceConstants.ACTIVE_PART) MPart activePart) {
		// Calls the active part object's method annotated with SaveBackup, with arguments taken
		// from the context.
		ContextInjectionFactory.invoke(activePart.getObject(), SaveBackup.class, context, null);
	}
}
