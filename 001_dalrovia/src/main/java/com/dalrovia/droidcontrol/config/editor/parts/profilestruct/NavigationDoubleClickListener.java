/*
 * Double-click listener that hands the viewer's selection to the navigation of the
 * ControlsSqueezeLayoutDetailsEditor it was built with.
 */
package com.dalrovia.droidcontrol.config.editor.parts.profilestruct;

import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;

/**
 * Navigates the main editor to the double clicked selection.
 */
final class NavigationDoubleClickListener implements IDoubleClickListener {

	private ControlsSqueezeLayoutDetailsEditor editor;

	NavigationDoubleClickListener(final ControlsSqueezeLayoutDetailsEditor theEditor) {
		this.editor = theEditor;
	}

	@Override
	public final void doubleClick(final DoubleClickEvent event) {
		// The whole selection of the double-clicked viewer is passed to navigateTo, not only its
		// first element.
		editor.mainEditorNavigation.navigateTo(event.getSelection());
	}
}
