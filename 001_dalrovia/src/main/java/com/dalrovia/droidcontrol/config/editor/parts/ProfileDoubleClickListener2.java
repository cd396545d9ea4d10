/*
 * Opens the profile double-clicked in a viewer. If the registry has not loaded it yet, it is
 * loaded first. The profile is then recorded as a recent profile of the InfoPart.
 */
package com.dalrovia.droidcontrol.config.editor.parts;

import com.dalrovia.droidcontrol.config.editor.profiles.ProfileInfo;
import com.dalrovia.droidcontrol.config.editor.profiles.ProfileRegistry;

import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.widgets.Composite;

final class ProfileDoubleClickListener2 implements IDoubleClickListener {

	private final ProfileRegistry registry;
	private final Composite parent;
	private InfoPart part;

	ProfileDoubleClickListener2(InfoPart part, ProfileRegistry registry, Composite parent) {
		this.part = part;
		this.registry = registry;
		this.parent = parent;
	}

	public final void doubleClick(final DoubleClickEvent event) {

		final StructuredSelection selection = (StructuredSelection) event.getSelection();
		final ProfileInfo info = (ProfileInfo) selection.getFirstElement();
		// Only profiles flagged by isA3p or isA3z are accepted; any other first element throws
		// IllegalStateException.
		if (!info.isA3p() && !info.isA3z()) {
			throw new IllegalStateException();
		}
		if (!registry.isLoaded(info)) {
			// When loadProfile returns false, the profile is neither recorded nor opened.
			if (!registry.loadProfile(parent.getShell(), info)) {
				return;
			}
		}
		this.part.recentProfiles.addRecentProfile(info);
		registry.openPart(info);
	}

}
