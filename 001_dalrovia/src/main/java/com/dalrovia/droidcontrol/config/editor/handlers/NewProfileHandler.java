/*
 * Creates a profile from the new-profile dialog, registers it, saves it and opens its editor part
 * only when saving succeeds. A cancelled dialog returns null and ends the command with nothing
 * registered.
 */
package com.dalrovia.droidcontrol.config.editor.handlers;

import com.dalrovia.droidcontrol.config.Profile;
import com.dalrovia.droidcontrol.config.editor.dialogs.NewProfileDialog;
import com.dalrovia.droidcontrol.config.editor.profiles.ProfileInfo;
import com.dalrovia.droidcontrol.config.editor.profiles.ProfileRegistry;

import javax.inject.Named;

import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.ui.services.IServiceConstants;
import org.eclipse.swt.widgets.Shell;

public class NewProfileHandler {

	@Execute
	public void execute(@Named(IServiceConstants.ACTIVE_SHELL) final Shell shell, final IEclipseContext context,
			final ProfileRegistry profileRegistry) {

		final Profile profile = new NewProfileDialog(context).openForResult();
		
		if(profile == null) return;

		final ProfileInfo profileInfo = ProfileInfo.forNewProfile(profile);
		// Registration has to come before saveProfile, which is given only the info and not the
		// profile itself.
		profileRegistry.registerProfile(profileInfo, profile, null);

		if(profileRegistry.saveProfile(shell, profileInfo, false)) {
			profileRegistry.openPart(profileInfo);
		}
	}
}
