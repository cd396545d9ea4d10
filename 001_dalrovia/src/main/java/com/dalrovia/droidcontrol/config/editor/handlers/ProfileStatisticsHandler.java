/*
 * Opens a statistics dialog for the profile shown in the active part, and is enabled only while
 * that part holds a profile editor. The handler looks up the profile by the part's contributor URI
 * and passes along whether the part has unsaved changes.
 */
package com.dalrovia.droidcontrol.config.editor.handlers;

import com.dalrovia.droidcontrol.config.editor.parts.ProfileEditorPart;
import com.dalrovia.droidcontrol.config.editor.profiles.ProfileInfo;
import com.dalrovia.droidcontrol.config.editor.profiles.ProfileRegistry;

import javax.inject.Named;

import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.core.di.annotations.CanExecute;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.ui.model.application.ui.MDirtyable;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.e4.ui.services.IServiceConstants;
import org.eclipse.swt.widgets.Shell;

public class ProfileStatisticsHandler {

	@CanExecute
    public boolean canExecute(@Named(IServiceConstants.ACTIVE_PART) final MPart activePart) {
        return activePart != null && activePart.getObject() instanceof ProfileEditorPart;
    }

    @Execute
    public void execute(final IEclipseContext context, @Named(IServiceConstants.ACTIVE_SHELL) final Shell shell,
    		@Named(IServiceConstants.ACTIVE_PART) final MDirtyable activeDirtyPart,
            @Named(IServiceConstants.ACTIVE_PART) final MPart activePart, final ProfileRegistry profileRegistry) {

    	final ProfileInfo profileInfo = profileRegistry.findProfileByUri(activePart.getContributorURI());
        // The same active part is injected both as MDirtyable and as MPart; its dirty flag is
        // passed on so the dialog knows whether unsaved edits exist.
        final boolean profileDirty = activeDirtyPart.isDirty();
        new ProfileStatisticsDialog(shell, context, profileRegistry, profileInfo, profileDirty).open();
    }
	
}
