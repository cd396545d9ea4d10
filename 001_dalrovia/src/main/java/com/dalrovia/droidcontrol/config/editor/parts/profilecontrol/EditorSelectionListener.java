/*
 * Forwards each widget selection event to the editor's syncNoteFromLabel method and keeps no state
 * besides the editor reference.
 */
package com.dalrovia.droidcontrol.config.editor.parts.profilecontrol;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class EditorSelectionListener extends SelectionAdapter {
	private ControlDetailsEditor editor;

	EditorSelectionListener(final ControlDetailsEditor editor) {
		super();
		this.editor = editor;

	}

	@Override
	public final void widgetSelected(final SelectionEvent e) {
		editor.syncNoteFromLabel();
	}
}
