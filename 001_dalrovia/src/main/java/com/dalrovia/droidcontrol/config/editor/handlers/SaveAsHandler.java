/*
 * Handles Save As for the workbench. The command is enabled only while the active part's object is
 * a ProfileEditorPart. Running it calls that editor's method annotated with SaveAs, so the save
 * logic itself lives in the editor.
 */
package com.dalrovia.droidcontrol.config.editor.handlers;

import com.dalrovia.droidcontrol.config.editor.annotations.SaveAs;
import com.dalrovia.droidcontrol.config.editor.parts.ProfileEditorPart;

import javax.inject.Named;

import org.eclipse.e4.core.contexts.ContextInjectionFactory;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.core.di.annotations.CanExecute;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.e4.ui.services.IServiceConstants;

public class SaveAsHandler {

	@CanExecute
	public boolean canExecute(@Named(IServiceConstants.ACTIVE_PART) MPart activePart) {
		// A missing active part, or one whose object is not a ProfileEditorPart, disables the
		// command. That is why execute can pass the part's object straight on.
		if (activePart == null || !(activePart.getObject() instanceof ProfileEditorPart)) {
			return false;
		}
		
		return true;
	}
	
	@Execute
	void execute(IEclipseContext context, @Named(IServiceConstants.ACTIVE_PART) MPart activePart) {
		// Calls the editor's method annotated with SaveAs, injecting its arguments from the
		// given context.
		ContextInjectionFactory.invoke(activePart.getObject(), SaveAs.class, context, null);
	}
}
