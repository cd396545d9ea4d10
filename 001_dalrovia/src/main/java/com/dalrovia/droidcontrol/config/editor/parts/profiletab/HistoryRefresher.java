/*
 * On any history event, whatever its kind, the editor's controls table refreshes completely.
 */
package com.dalrovia.droidcontrol.config.editor.parts.profiletab;

import com.dalrovia.droidcontrol.config.editor.history.History;
import com.dalrovia.droidcontrol.config.editor.history.HistoryListener;

/**
 * Internal utility class.
 *
 */
final class HistoryRefresher implements HistoryListener {
	private ProfileControlsEditor editor;

	HistoryRefresher(ProfileControlsEditor editor) {
		this.editor = editor;
	}
	
	@Override
	public void onEvent(History.Event event) {
		// Passing true also updates the labels of existing rows, not only the structure.
		editor.table.refresh(true);
	}
}
