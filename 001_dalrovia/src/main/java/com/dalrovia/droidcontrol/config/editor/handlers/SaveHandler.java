package com.dalrovia.droidcontrol.config.editor.handlers;

import javax.inject.Named;

import org.eclipse.e4.core.di.annotations.CanExecute;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.core.di.annotations.Optional;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.e4.ui.services.IServiceConstants;
import org.eclipse.e4.ui.workbench.modeling.EPartService;

/**
 * Saves the active part through the part service, which calls the part's method annotated with
 * Persist. Enabled only while the active part is dirty.
 */
public class SaveHandler {

	@CanExecute
	public boolean canExecute(@Optional @Named(IServiceConstants.ACTIVE_PART) MPart activePart) {
		// @Optional lets the check run with no active part, which disables saving.
		return activePart != null && activePart.isDirty();
	}

	@Execute
	public void execute(EPartService partService, @Named(IServiceConstants.ACTIVE_PART) MPart activePart) {
		// false saves without asking the user for confirmation first.
		partService.savePart(activePart, false);
	}
}
