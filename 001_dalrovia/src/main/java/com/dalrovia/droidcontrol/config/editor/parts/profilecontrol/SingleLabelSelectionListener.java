/*
 * Switches a BlindsDetailsEditor's label mode when one of its label buttons becomes selected.
 * Events from a button that is now deselected are ignored, and the mode passed is whether the
 * single-label button is selected.
 */
package com.dalrovia.droidcontrol.config.editor.parts.profilecontrol;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;

final class SingleLabelSelectionListener extends SelectionAdapter {
	
	private BlindsDetailsEditor blindsEditor;
	
	SingleLabelSelectionListener(BlindsDetailsEditor blindsEditor) {
		this.blindsEditor = blindsEditor;
	}
	
	@Override
	public final void widgetSelected(SelectionEvent e) {
		if (((Button) e.getSource()).getSelection())
			BlindsDetailsEditor.setSingleLabel(blindsEditor, blindsEditor.singleLabelButton.getSelection());
	}
	
}
