/*
 * Bundles a combo viewer with a companion button and exposes both through getters; it adds no
 * behavior of its own.
 */
package com.dalrovia.droidcontrol.config.editor.parts;

import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.swt.widgets.Button;

public final class ComboButtonPair {

	private final ComboViewer combo;
	
	private final Button button;
	
	public ComboButtonPair(
		final ComboViewer combo, 
		final Button button
	) {
		this.combo = combo;
		this.button = button;
	}

	public final ComboViewer getCombo() {
		return combo;
	}

	public final Button getButton() {
		return button;
	}
}
