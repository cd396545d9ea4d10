/*
 * Applies the webcam type when one of the editor's type buttons becomes selected. Because
 * deselection events are ignored, getSelectedType is reached only while the source button is
 * selected, so it finds a type.
 */
package com.dalrovia.droidcontrol.config.editor.parts.profilecontrol;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;

final class WebcamTypeSelectionListener extends SelectionAdapter {
	
	private WebcamViewerDetailsEditor editor;
	
	WebcamTypeSelectionListener(WebcamViewerDetailsEditor editor) {
		this.editor = editor;
	}
	
	@Override
	public final void widgetSelected(SelectionEvent event) {
		if (((Button) event.getSource()).getSelection())
			WebcamViewerDetailsEditor.applyWebcamType(editor, WebcamViewerDetailsEditor.getSelectedType(editor));
	}
	
}
