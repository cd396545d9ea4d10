/*
 * Runnable that makes a freshly built details editor for one control configuration the visible
 * child of a stack layout, placing it in the details container of the owner's editor.
 */
package com.dalrovia.droidcontrol.config.editor.parts.profiletab;

import com.dalrovia.droidcontrol.config.control.ControlConfig;
import com.dalrovia.droidcontrol.config.editor.parts.profilecontrol.ControlDetailsEditor;

import org.eclipse.swt.custom.StackLayout;

/**
 * Internal utility class.
 *
 */
final class ControlDetailsUpdater implements Runnable {
	private final StackLayout layout;
	private final ControlDetailsEditor detailsEditor;
	private final ControlConfig config;
	private ControlsSelectionListener owner;

	ControlDetailsUpdater(ControlsSelectionListener owner, StackLayout layout, ControlDetailsEditor detailsEditor, ControlConfig config) {
		this.owner = owner;
		this.layout = layout;
		this.detailsEditor = detailsEditor;
		this.config = config;
	}
	
	@Override
	public void run() {
		// Each run builds a new control rather than reusing one; the StackLayout shows whichever
		// child topControl names the next time its composite lays out.
		layout.topControl = detailsEditor.createControl(owner.editor.detailsContainer, config);
	}
}
