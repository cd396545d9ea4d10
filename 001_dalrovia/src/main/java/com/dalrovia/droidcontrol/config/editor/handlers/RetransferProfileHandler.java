package com.dalrovia.droidcontrol.config.editor.handlers;

import com.dalrovia.droidcontrol.config.editor.dialogs.ServiceDiscovery;
import com.dalrovia.droidcontrol.config.editor.dialogs.WifiTransferDialog;
import com.dalrovia.droidcontrol.config.editor.parts.ProfileEditorPart;
import com.dalrovia.droidcontrol.config.editor.profiles.ProfileInfo;
import com.dalrovia.droidcontrol.config.editor.profiles.ProfileRegistry;
import com.dalrovia.droidcontrol.config.device.DeviceInfo;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import javax.inject.Named;

import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.core.di.annotations.CanExecute;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.ui.model.application.ui.MDirtyable;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.e4.ui.services.IServiceConstants;
import org.eclipse.swt.widgets.Shell;

/*
 * Transfers the profile of the active editor again to the selected devices.
 *
 * Only enabled if the active part is a profile editor and at least one selected device is still known.
 */
public class RetransferProfileHandler {
	/*
	 * The context key under which the set of selected devices is stored.
	 */
	public static final String deviceInfosKey = RetransferProfileHandler.class.getName() + "#deviceInfos";
	
	@CanExecute
	public boolean canExecute(IEclipseContext context, @Named(IServiceConstants.ACTIVE_PART) MPart activePart) {
		if (activePart == null || !(activePart.getObject() instanceof ProfileEditorPart)) {
			return false;
		}
		
		// Devices selected in the context but no longer reported by the service discovery do not
		// count, so a stale selection disables the command.
		Set<DeviceInfo> selectedDeviceInfos = findSelectedDeviceInfos(context);
		if (selectedDeviceInfos.isEmpty()) {
			return false;
		}
		
		return true;
	}
	
	@Execute
	public void execute(IEclipseContext context, @Named(IServiceConstants.ACTIVE_SHELL) Shell shell,
			@Named(IServiceConstants.ACTIVE_PART) MDirtyable activePart,
			@Named(IServiceConstants.ACTIVE_PART) MPart e4ActivePart, ProfileRegistry profileRegistry) {
		// The selection is computed again because discovery may have dropped devices between the
		// enable check and the execution; if none remain, nothing happens.
		Set<DeviceInfo> selectedDeviceInfos = findSelectedDeviceInfos(context);
		if (selectedDeviceInfos.isEmpty()) {
			return;
		}
		ProfileInfo activeProfileInfo = profileRegistry.findProfileByUri(e4ActivePart.getContributorURI());
		// The dirty flag is passed along so the dialog can account for unsaved changes in the
		// editor.
		WifiTransferDialog.show(shell, context, profileRegistry, activePart.isDirty(), activeProfileInfo,
				selectedDeviceInfos);
	}
	
	/*
	 * Returns the devices selected in the context that are still known to the service discovery.
	 * Selected devices that are no longer known are left out.
	 */
	private static Set<DeviceInfo> findSelectedDeviceInfos(final IEclipseContext context) {
		// With no discovery instance, no device can be confirmed as known, so the result is empty.
		ServiceDiscovery discovery = ServiceDiscovery.getInstance();
		if (discovery == null) {
			return Collections.emptySet();
		}
		
		// The context value is cast without a check; anything other than a set of DeviceInfo
		// stored under this key fails on use.
		@SuppressWarnings("unchecked")
		Set<DeviceInfo> deviceInfosInContext = (Set<DeviceInfo>)context.get(deviceInfosKey);
		if (deviceInfosInContext == null) {
			return Collections.emptySet();
		}
		
		// A copy is filtered so that retainAll never changes the set held in the context.
		Set<DeviceInfo> copy = new HashSet<DeviceInfo>(deviceInfosInContext);
		copy.retainAll(discovery.getDevices());
		return copy;
	}
}
